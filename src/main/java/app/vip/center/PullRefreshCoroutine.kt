package app.vip.center

import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class PullRefreshCoroutine(
    private val refreshTask: Deferred<*>,
    private val activity: VipCenterActivity,
) : suspend (CoroutineScope) -> Unit {

    // Ends the pull-to-refresh indicator once the pending load has completed.
    override suspend fun invoke(p1: CoroutineScope) {
        // Waits for the load even when it fails or is cancelled, as await rethrows instead, and
        // the indicator then stays on.
        refreshTask.join()
        activity.pullRefresh?.finishRefresh()
    }
}
