/*
 * Loads the next page of one tab after a short delay, merges it into the visible list, and updates
 * paging state and the memory cache. It can chain a request for the previous page while the list
 * stays short. isLoadingMore is reset in finally on every exit path.
 */
package app.globalrank.async

import app.globalrank.cache.InMemoryRankCache
import app.globalrank.cache.RankCacheSnapshot
import app.voice.room.SortKeyComparator
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun refreshLeaderboardTask(
    tabName: String,
    activity: GlobalRankActivity,
    state: WindowPageState,
    category: String,
    pageIndex: Int,
) {
    try {
        delay(120L)
        val dto = withContext(Dispatchers.IO) { activity.navigator.fetchRank(tabName, category, state.nextPage, activity.rankMode) }
        // Results are applied only while tabName matches the current type; otherwise they are
        // dropped.
        if (tabName == activity.currentType) {
            val adapter = state.usersAdapter
            val currentItems = adapter.items
            val podiumIds = state.podiumAdapter.collectUserIds()
            // Podium users are removed and duplicates are dropped by user_id, keeping the first
            // occurrence, so rows already shown win over the new page.
            val mergedRaw = (currentItems + dto.list).filterNot { it.user_id in podiumIds }.distinctBy { it.user_id }
            val sorted = mergedRaw.sortedWith(
                SortKeyComparator(key = { it.rank })
            )
            adapter.updateItems(sorted)
            // If merging added no rows, the page brought nothing new, so paging stops.
            if (sorted.size <= currentItems.size) {
                state.hasMore = false
            } else {
                // Example: 3 podium users plus 40 rows gives 43, below a participants_count of
                // 100, so more remain.
                val todosCount = state.podiumAdapter.countUniqueUsers() + sorted.size
                state.hasMore = dto.participants_count > 0 && todosCount < dto.participants_count
            }
            state.nextPage++
            val existing = InMemoryRankCache.getCached(tabName, category)?.dto ?: dto
            val mergedDto = existing.copy(list = sorted)
            val entry = RankCacheSnapshot(System.currentTimeMillis(), mergedDto, state.nextPage, state.hasMore)
            InMemoryRankCache.putCached(tabName, category, entry)
            if (pageIndex > 0) {
                // With fewer than 10 rows and more to load, the page at pageIndex - 1 is requested
                // as well.
                if (state.hasMore && adapter.items.size < 10) {
                    activity.requestPage(pageIndex - 1, category)
                }
            }
        }
    } catch (e: Exception) {
    } finally {
        state.isLoadingMore = false
    }
}
