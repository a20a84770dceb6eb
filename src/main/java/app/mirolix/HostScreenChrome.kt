package app.mirolix

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The pull-to-refresh of a host center list screen (HostSupportersActivity's `chrome`): a pull reloads
 * through [onRefresh]; the renderer ends the spinner once a load has finished.
 */
class HostScreenChrome(private val refresh: SwipeRefreshLayout, onRefresh: () -> Unit) {
    init {
        refresh.setOnRefreshListener { onRefresh() }
    }

    fun endRefresh() {
        refresh.isRefreshing = false
    }
}
