package app.dailytasks.reward

import com.solvifen.app.feature.dailytasks.DailyTasksStore
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity

/**
 * Suspends until cancelled, handling each one-off store event.
 */
internal suspend fun DailyTasksActivity.listenDailyEventsJob() {
    DailyTasksStore.events.collect(ActivityFlowCollector(this, 1))
}
