/*
 * Collects uiState without ever returning, handing each value to RewardsCenterFlowCollector with
 * argument 0.
 */
package app.reward.upload

import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

internal class RewardsStateCollector(
    private val activity: RewardsCenterActivity,
) {
    suspend fun invoke(): Nothing {
        activity.viewModel.uiState.collect(RewardsCenterFlowCollector(activity, 0))
    }
}
