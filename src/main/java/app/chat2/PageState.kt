/*
 * Holds one feed tab's adapter and its mutable paging and pull-refresh state. Paging starts at
 * page 1 with hasNext true, and nothing is marked as loaded.
 */
package app.chat2

import app.core.refresh.PullRefreshController
import app.tasks.FeedLoader

data class PageState(
    val tab: TabType,
    val adapter: FeedLoader,
    var holder: ChatListViewHolder? = null,
    var refreshController: PullRefreshController? = null,
    var baseRefreshContentPaddingTop: Int? = null,
    var pullRefreshInFlight: Boolean = false,
    var oldRvPaddingBottom: Int? = null,
    var page: Int = 1,
    var hasNext: Boolean = true,
    var isLoading: Boolean = false,
    var hasLoadedOnce: Boolean = false
)
