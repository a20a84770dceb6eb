package app.dailytasks.reward

import com.solvifen.app.feature.dailytasks.DailyTasksStore
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity

/**
 * Suspends until cancelled, rendering each store state into the activity.
 */
internal suspend fun DailyTasksActivity.listenDailyStateJob() {
    DailyTasksStore.state.collect(ActivityFlowCollector(this, 0))
}
