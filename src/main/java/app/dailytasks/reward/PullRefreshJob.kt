package app.dailytasks.reward

import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import kotlinx.coroutines.Deferred

/**
 * The refresh indicator stops only once the deferred completes. If await throws, finishRefresh is
 * skipped.
 */
internal suspend fun Deferred<*>.pullRefreshJob(activity: DailyTasksActivity) {
    await()
    activity.pullRefresh.finishRefresh()
}
