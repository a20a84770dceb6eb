/*
 * Suspends for as long as its coroutine lives, passing each loading value to ResumeLambda with
 * argument 25.
 */
package app.reward.upload

import app.voice.room.ResumeLambda
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

internal class RewardsEventCollector(
    private val activity: RewardsCenterActivity,
) {
    suspend fun invoke(): Nothing {
        activity.viewModel.loading.collect(ResumeLambda(activity, 25))
    }
}
