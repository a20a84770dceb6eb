/*
 * Loads one page of posts for a feed tab, choosing the repository call by tab. The first page
 * replaces the adapter's items and is cached. Later pages are appended. A successful load updates
 * the paging state. Slow or failed loads are logged. Every path hides the progress view and clears
 * the loading flag.
 */
package app.chat2

import android.os.SystemClock
import android.util.Log
import android.view.View
import app.session2.UserSession2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FeedFragment.discoverLoad(
        state: PageState,
        tab: TabType
    ) {
        val startedAt = SystemClock.uptimeMillis()
        val page = state.page
        try {
            val result = when (tab) {
                TabType.DISCOVER -> repo.fetchPostFeed(page, pageSize)
                TabType.FOLLOWING -> repo.fetchPostPage(page, pageSize)
                // A missing user id becomes 0.
                TabType.MY -> repo.fetchUserPostPage(UserSession2.getUserId(requireContext()) ?: 0, page, pageSize)
            }
            val items = result.items
            val elapsed = SystemClock.uptimeMillis() - startedAt
            // The first page replaces the list and is cached; later pages are appended
            val isReset = page == 1
            if (isReset) {
                state.adapter.updateItems(items)
                val itemCount = items.size
                // The flag is set only for the selected tab with a non-empty first page.
                if (!loading && itemCount > 0 && tab == selectedTab) {
                    loading = true
                }
                // The cache is written on the IO dispatcher, and skipped when the fragment has no
                // context.
                context?.let { ctx ->
                    val uid = UserSession2.getUserId(ctx) ?: 0
                    val key = tabKey(tab)
                    withContext(Dispatchers.IO) {
                        app.feed.SaveFeedCacheCoroutine(ctx, key, uid, items).save()
                    }
                }
            } else {
                state.adapter.appendItems(items)
            }
            state.hasNext = result.hasNext
            // The page advances only on success, so a failed load requests the same page again.
            state.page += 1
            updateEmptyState(tab)

            // Only loads taking 1500 ms or more are logged.
            if (elapsed >= 1500L) {
                Log.w(
                    "DiscoverPerf",
                    "discover_load_slow tab=$tab page=$page count=${items.size} ms=$elapsed has_next=${state.hasNext}"
                )
            }
        } catch (e: Exception) {
            val elapsed = SystemClock.uptimeMillis() - startedAt
            Log.w(
                "DiscoverPerf",
                "discover_load_err tab=$tab page=${state.page} ms=$elapsed err=${e.javaClass.simpleName}"
            )
            updateEmptyState(tab)
        } finally {
            state.holder?.progressView?.visibility = View.GONE
            state.isLoading = false
            pauseTab(tab)
        }
    }
