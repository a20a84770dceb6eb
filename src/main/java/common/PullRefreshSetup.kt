package common

import android.view.View
import app.core.refresh.PullRefreshController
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
