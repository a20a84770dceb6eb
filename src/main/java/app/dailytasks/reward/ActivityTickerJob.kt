/*
 * Refreshes the activity's countdown about once a second until the launching coroutine scope is
 * cancelled.
 */
package app.dailytasks.reward

import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.activityTickerJob(activity: DailyTasksActivity) {
    while (isActive) {
        activity.refreshCountdown()
        delay(1_000L)
    }
}
