package app.reward.upload

import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

internal class RewardsFlowCollector(
    private val activity: RewardsCenterActivity,
) {
    /**
     * Never returns normally; events are handled by RewardsCenterFlowCollector with kind 1.
     */
    suspend fun invoke(): Nothing {
        activity.viewModel.events.collect(RewardsCenterFlowCollector(activity, 1))
    }
}
