/*
 * Forwards every timerView emission to the activity through DailyTasksFunctionRef with kind 1.
 */
package app.dailytasks.reward

import app.dailytasks.DailyTasksManager
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity

internal suspend fun DailyTasksActivity.listenDailyEventsJob() {
    DailyTasksManager.timerView.collect(DailyTasksFunctionRef(this, 1))
}
