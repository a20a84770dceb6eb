/*
 * Passes each readonlyState value to the activity through DailyTasksFunctionRef with kind 0.
 */
package app.dailytasks.reward

import app.dailytasks.DailyTasksManager
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity

internal suspend fun DailyTasksActivity.listenDailyStateJob() {
    DailyTasksManager.readonlyState.collect(DailyTasksFunctionRef(this, 0))
}
