package common

import android.view.View
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefreshDefault
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Pull-to-refresh for a list page, in the order the family list pages give it: what a pull does,
 * whether the list can still scroll up, and what a retry does.
 */
fun setupPullRefresh(
    layout: PullRefreshLayout,
    content: View,
    stateView: View,
    onRefresh: () -> Unit,
    canScrollUp: () -> Boolean,
    onRetry: () -> Unit,
): PullRefreshController =
    setupPullRefreshDefault(layout, content, stateView, canScrollUp, { onRetry() }, onRefresh)

/**
 * Pull-to-refresh in the order the ticket exchange page gives it, on its pull layout: the refresh
 * header and the container of its wave, what a pull does, what runs once the refresh has finished,
 * what marks a pull as the user's, and the distances.
 */
fun PullRefreshLayout.setupPullRefresh(
    refreshContent: View,
    refreshDots: View,
    onRefresh: () -> Unit,
    onFinished: () -> Unit,
    onUserPull: () -> Unit,
    config: RefreshConfig,
): PullRefreshController =
    app.core.refresh.setupPullRefresh(
        this, refreshContent, refreshDots, { getChildAt(childCount - 1)?.canScrollVertically(-1) == true }, { onFinished() },
        { onUserPull(); onRefresh() }, config,
    )
