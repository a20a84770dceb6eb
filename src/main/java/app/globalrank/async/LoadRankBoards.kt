/*
 * Loads each tab of one rank type in order and stores every fetched board in the disk and memory
 * caches, then prefetches the other rank type into both caches. Per-tab paging state starts at
 * page 2 because page 1 was just loaded. A tab whose window already exists is bound at once;
 * otherwise its data waits in pending fields for later binding. Failures are swallowed at each
 * level, so a failed tab is skipped and no Exception escapes the load.
 */
package app.globalrank.async

import app.globalrank.cache.GlobalRankDiskCache
import app.globalrank.cache.InMemoryRankCache
import app.globalrank.cache.RankCacheEntry
import app.globalrank.cache.RankCacheSnapshot
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadRankBoards(
    tabs: List<String>,
    activity: GlobalRankActivity,
    rankType: String,
) {
    try {
        for (tabName in tabs) {
            // Stops early if the activity has switched to another rank type, so stale results are
            // never bound.
            if (activity.currentType != rankType) break
            val dto = try {
                withContext(Dispatchers.IO) { fetchRankTab(activity, rankType, tabName) }
            } catch (e: Exception) {
                continue
            }
            // Checked again after the network call, because the type can change while the fetch
            // runs.
            if (activity.currentType != rankType) break
            val fetchedAt = System.currentTimeMillis()
            val perTabState = activity.windowStateFor(tabName)
            perTabState.nextPage = 2
            // Example: a participants_count of 50 with 3 podium and 20 list entries gives 23 < 50,
            // so hasMore is true; a count of 0 always gives false.
            perTabState.hasMore = dto.participants_count > 0 && (dto.top3.size + dto.list.size) < dto.participants_count
            try {
                GlobalRankDiskCache.writeEntry(
                    activity,
                    rankType,
                    tabName,
                    RankCacheEntry(
                        cached_at_ms = fetchedAt,
                        dto = dto,
                        nextPage = perTabState.nextPage,
                        hasMore = perTabState.hasMore
                    )
                )
            } catch (e: Exception) {
            }
            InMemoryRankCache.putCached(rankType, tabName, RankCacheSnapshot(fetchedAt, dto, perTabState.nextPage, perTabState.hasMore))
            if (activity.windowsPagerAdapter.findWindow(tabName) != null) {
                activity.bindWindow(dto, tabName, fetchedAt)
            } else {
                // No window exists for this tab yet, so the result is parked with its paging
                // values and fetch time until a window is created.
                perTabState.pendingDto = dto
                perTabState.pendingNextPage = perTabState.nextPage
                perTabState.pendingHasMore = perTabState.hasMore
                perTabState.pendingCreatedAtMs = fetchedAt
            }
        }
        // Prefetch the other rank type into both caches
        val celebrityType = if (rankType == "wealth") "celebrities" else "wealth"
        // Any type other than wealth maps to wealth, so the prefetch always targets the opposite
        // of the two types.
        val networkResults = withContext(Dispatchers.IO) {
            fetchAllRankTabs(activity, celebrityType)
        }
        val now = System.currentTimeMillis()
        // Uses the same hasMore rule as the loop above, with nextPage fixed at 2 for every
        // prefetched tab.
        networkResults.forEach { (tabName, dto) ->
            val hasMore = dto.participants_count > 0 && (dto.top3.size + dto.list.size) < dto.participants_count
            try {
                GlobalRankDiskCache.writeEntry(
                    activity,
                    celebrityType,
                    tabName,
                    RankCacheEntry(
                        cached_at_ms = now,
                        dto = dto,
                        nextPage = 2,
                        hasMore = hasMore
                    )
                )
            } catch (e: Exception) {
            }
            InMemoryRankCache.putCached(celebrityType, tabName, RankCacheSnapshot(now, dto, 2, hasMore))
        }
    } catch (e: Exception) {
    }
}
