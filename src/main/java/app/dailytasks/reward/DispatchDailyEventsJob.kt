/*
 * Sends each timerView emission to the fragment's reward event handling while collection runs.
 */
package app.dailytasks.reward

import app.dailytasks.DailyTasksManager

internal suspend fun RewardDialogFragment.dispatchDailyEventsJob() {
    DailyTasksManager.timerView.collect(StoreFlowCollector(this, 1))
}
