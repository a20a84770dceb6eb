package base

import android.view.View
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * Pull-to-refresh for a page whose pull reloads two things: [onRefresh] and then [onRefreshAlso]
 * run on each pull; [onRetry] runs when the controller retries. The pull starts only while the
 * content is scrolled to its top.
 */
object PullRefresh {
    @JvmStatic
    fun attach(
        layout: PullRefreshLayout,
        content: View,
        indicator: View,
        onRefresh: () -> Unit,
        onRetry: (Int) -> Unit,
        onRefreshAlso: () -> Unit,
    ): PullRefreshController =
        setupPullRefreshDefault(layout, content, indicator, { content.canScrollVertically(-1) }, onRetry, {
            onRefresh()
            onRefreshAlso()
        })
}
