/*
 * Loads one leaderboard window for the activity's current rank type. It fetches on the IO
 * dispatcher, stores the result in the disk and in-memory caches, then either renders it or parks
 * it on that window's page state until the page exists. All shared state (rank type, window list,
 * page states, loading flags, prefetch job) lives on the activity. Only the fetch is moved to IO;
 * the rest runs on the caller's dispatcher, where views are updated. A successful load ends by
 * launching a prefetch of the remaining windows.
 */
package app.globalrank.async

import app.globalrank.cache.GlobalRankDiskCache
import app.globalrank.cache.InMemoryRankCache
import app.globalrank.cache.RankCacheEntry
import app.globalrank.cache.RankCacheSnapshot
import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GlobalRankLoader(private val activity: GlobalRankActivity) {

    suspend fun run() {
        GlobalRankActivity.setLoading(activity, true)
        val rankType = activity.currentRankType
        val window = activity.currentWindow
        // The other windows are prefetched once the current one is shown.
        val otherWindows = activity.windows.filter { it != window }
        // The finally block clears the loading flags on every exit. The prefetch below is reached
        // only when this block completes normally, so an exception or the stale-result return
        // skips it.
        try {
            val leaderboard: GlobalRankLeaderboardDto = withContext(Dispatchers.IO) {
                GlobalRankFetchCoroutine(activity, rankType, window).run()
            }
            // The rank type changed while loading; the result is stale.
            if (activity.currentRankType != rankType) return
            val timestamp = System.currentTimeMillis()
            val state = activity.pageStateFor(window)
            state.status = 2
            // hasMore is true only when a positive participant count exceeds the rows received.
            // For example, 3 top entries plus 20 listed against 50 participants gives true, while
            // a count of 0 always gives false.
            val hasMore = leaderboard.participants_count > 0 &&
                leaderboard.top3.size + leaderboard.list.size < leaderboard.participants_count
            state.hasMore = hasMore
            try {
                GlobalRankDiskCache.save(activity, rankType, window, RankCacheEntry(timestamp, leaderboard, state.status, hasMore))
            } catch (e: Exception) {
                // A failed disk write does not keep the result from being shown.
            }
            // The in-memory snapshot is written even when the disk save above failed.
            InMemoryRankCache.put(rankType, window, RankCacheSnapshot(timestamp, leaderboard, state.status, state.hasMore))
            if (activity.windowsPagerAdapter.pageFor(window) != null) {
                activity.showLeaderboard(leaderboard, window, timestamp)
            } else {
                // The page does not exist yet; keep the result for when it is created.
                state.pendingLeaderboard = leaderboard
                state.pendingStatus = state.status
                state.pendingHasMore = state.hasMore
                state.pendingTimestamp = timestamp
                // The user's own rank is shown at once even though the list waits for its page.
                activity.showMyRank(leaderboard.my)
            }
        } finally {
            GlobalRankActivity.setLoading(activity, false)
            activity.isFetching = false
            activity.isRefreshing = false
        }
        // Replaces the stored job reference with a new prefetch on the UI scope, reusing the rank
        // type that was just loaded.
        activity.prefetchJob = activity.uiScope.launch {
            GlobalRankPrefetchCoroutine(otherWindows, activity, rankType).run()
        }
    }
}
