package app.chat2

import android.content.Context
import android.os.SystemClock
import app.feed.CachedPageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatListLoader(private val context: Context, private val host: FeedFragment, private val group: TabType, private val page: Int, private val binding: PageState, private val forceEmpty: Boolean) {
    suspend fun invoke() {
        val loadKey = host.tabKey(group)
        // The cache is read on the IO dispatcher to keep disk access off the main thread.
        val items = withContext(Dispatchers.IO) { CachedPageLoader(context, loadKey, page).load() }
        val adapter = binding.adapter
        if (items != null) { 
            adapter.submit(items)
            val size = items.size
            // Only a non-empty result for the currently selected tab flips the loading flag, and
            // only once while it stays set.
            if (!host.loading && size > 0 && group == host.selectedTab) {
                host.loading = true
                SystemClock.uptimeMillis()
                group.toString()
            }
            host.updateEmptyState(group)
            host.showTab(group, false, false)
        } else {
            adapter.submit(emptyList())
            host.updateEmptyState(group)
            host.showTab(group, true, forceEmpty)
        }
    }
}
