/*
 * Loads one page of posts for a feed tab on the IO dispatcher through CachedPageLoader and puts
 * them into that tab's adapter. It then updates the FeedFragment's empty state and shows the tab.
 * A null result empties the adapter and shows the tab with its second flag set and forceEmpty
 * passed through.
 */
package app.chat2

import android.content.Context
import android.os.SystemClock
import app.feed.CachedPageLoader
import app.post.DynamicPostModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatListLoader(private val context: Context, private val host: FeedFragment, private val group: TabType, private val page: Int, private val binding: PageState, private val forceEmpty: Boolean) {
    suspend fun invoke() {
        val loadKey = host.tabKey(group)
        @Suppress("UNCHECKED_CAST")
        val items = withContext(Dispatchers.IO, CachedPageLoader(context, loadKey, page, null) as suspend CoroutineScope.() -> List<DynamicPostModel>?)
        val adapter = binding.adapter
        if (items != null) { 
            adapter.updateItems(items)
            val size = items.size
            // The host is flagged as loading only when no load is already flagged, at least one
            // item arrived, and this tab is the selected one.
            if (!host.loading && size > 0 && group == host.selectedTab) {
                host.loading = true
                SystemClock.uptimeMillis()
                group.toString()
            }
            host.updateEmptyState(group)
            host.showTab(group, false, false)
        } else {
            // On a null result the adapter is cleared, so items from an earlier load do not stay
            // visible.
            adapter.updateItems(emptyList())
            host.updateEmptyState(group)
            host.showTab(group, true, forceEmpty)
        }
    }
}
