/*
 * Holds one category's rows, paging cursor and view handles. The page loader appends deduplicated
 * rows and updates page, hasMore and loaded. The click listener rewrites items to mark a notice
 * read.
 */
package section

import app.core.refresh.PullRefreshController
import app.voice.room.BlacklistAdapter
import kotlinx.coroutines.Job
import notices.MomentNotice

/** Per-tab state: each category keeps its own list and paging. */
class NoticeTab(activity: com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity, val tab: NoticeTabType) {
    val adapterHelper: BlacklistAdapter = BlacklistAdapter(activity)
    val items: ArrayList<MomentNotice> = ArrayList()
    /**
     * This is the next page to fetch, so a load of page 3 leaves it at 4.
     */
    var page: Int = 1
    var hasMore: Boolean = true
    var loaded: Boolean = false
    var refreshState: PullRefreshController? = null
    var tabHolder: TabViewHolder? = null
    var pagingState: Job? = null
}
