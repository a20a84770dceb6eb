package app.dailytasks.reward

import com.solvifen.app.feature.dailytasks.DailyTasksStore

/**
 * Suspends until cancelled, rendering every state emission into the dialog.
 */
internal suspend fun RewardDialogFragment.renderDailyStateJob() {
    DailyTasksStore.state.collect(StoreFlowCollector(this, 0))
}
