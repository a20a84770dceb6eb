package app.dailytasks.reward

import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import kotlinx.coroutines.Job

/**
 * The refresh indicator stops only once the sync job completes. If the waiting coroutine is
 * cancelled, finishRefresh is skipped.
 */
internal suspend fun Job.pullRefreshJob(activity: DailyTasksActivity) {
    join()
    activity.pullRefresh.finishRefresh()
}
