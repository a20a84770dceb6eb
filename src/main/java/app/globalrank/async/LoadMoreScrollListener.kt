/*
 * Watches downward scrolling and starts the next page load once the last visible row comes within
 * a mode-specific distance of the list's end. Target and argument are cast according to the mode,
 * so passing types that do not match the mode throws ClassCastException from onScrolled.
 */
package app.globalrank.async

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat2.FeedFragment
import app.chat2.PageState
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import section.NoticeTab

/**
 * Triggers loading of the next page when scrolling down near the end of a list:
 *   0    — global rank (target: GlobalRankActivity, argument: window)
 *   1    — moment notices (target: NoticeTab, argument: MomentNoticesActivity)
 *   else — feed tabs (target: PageState, argument: FeedFragment)
 */
class LoadMoreScrollListener(
    val target: Any,
    val mode: Int,
    val argument: Any
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (mode) {
            0 -> {
                // Upward scrolls, and layout passes with a dy of zero, never trigger loading.
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val totalCount = lm.itemCount
                val lastVisible = lm.findLastVisibleItemPosition()
                if (totalCount <= 0) return
                // Example: with 50 items, reaching position 40 or beyond requests the next page.
                if (lastVisible >= totalCount - 10) (target as GlobalRankActivity).let { screen ->
                    val window = argument as String
                    screen.loadMoreWindowPage(screen.windowState(window).nextPage + 1, window)
                }
            }
            1 -> {
                if (dy <= 0) return
                val tab = target as NoticeTab
                val loadJob = tab.pagingState
                // Loads only when no paging job is running and the tab reports more data, which
                // keeps repeated scroll events from stacking requests.
                if ((loadJob == null || !loadJob.isActive) && tab.hasMore) {
                    val lm = recyclerView.layoutManager as? LinearLayoutManager
                    // Counts against tab.items rather than the layout manager's item count; with
                    // 20 items, position 16 or later triggers a load.
                    if (lm != null && lm.findLastVisibleItemPosition() >= tab.items.size - 4) {
                        (argument as MomentNoticesActivity).loadNotices(tab, false, false)
                    }
                }
            }
            else -> {
                if (dy <= 0) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = lm.findLastVisibleItemPosition()
                val state = target as PageState
                // With 30 items, loading starts at position 27, and only while the page state is
                // not already loading and still has a next page.
                if (!state.isLoading && state.hasNext && lastVisible >= state.adapter.items.size - 3) {
                    (argument as FeedFragment).showTab(state.tab, false, false)
                }
            }
        }
    }
}
