/*
 * Runs RewardsLoadContinuation each time the activity reaches STARTED and cancels it when the
 * activity drops below STARTED. invoke suspends until the lifecycle is destroyed.
 */
package app.reward.upload

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

internal class RewardsStartedCollector(
    private val activity: RewardsCenterActivity,
) {
    suspend fun invoke() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED, RewardsLoadContinuation(activity, null) as suspend CoroutineScope.() -> Unit)
    }
}
