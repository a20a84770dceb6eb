/*
 * Renders each readonlyState value into the reward fragment's views while collection runs.
 */
package app.dailytasks.reward

import app.dailytasks.DailyTasksManager

internal suspend fun RewardDialogFragment.renderDailyStateJob() {
    DailyTasksManager.readonlyState.collect(StoreFlowCollector(this, 0))
}
