/*
 * Runs the delayed reward-badge refresh for the activity when invoked.
 */
package app.main.work

import app.badge.RewardBadgeUpdater
import com.solvifen.app.ui.MainActivity

internal class TabWarmupCoroutine(private val activity: MainActivity) {

    suspend operator fun invoke() {
        RewardBadgeUpdater.refreshAfterDelay(activity)
    }
}
