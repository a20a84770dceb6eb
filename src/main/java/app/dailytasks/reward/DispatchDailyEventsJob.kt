package app.dailytasks.reward

import com.solvifen.app.feature.dailytasks.DailyTasksStore

/**
 * Suspends until cancelled, delivering store events to the dialog.
 */
internal suspend fun RewardDialogFragment.dispatchDailyEventsJob() {
    DailyTasksStore.events.collect(StoreFlowCollector(this, 1))
}
