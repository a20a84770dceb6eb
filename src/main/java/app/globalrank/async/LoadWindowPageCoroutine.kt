package app.globalrank.async

import app.globalrank.cache.InMemoryRankCache
import app.globalrank.cache.RankCacheSnapshot
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import android.widget.Toast
import com.solvifen.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads page 1 for a window and resets its paging state.
 */
suspend fun GlobalRankActivity.loadWindowPage(showLoading: Boolean, pageState: WindowPageState, boardKey: String, window: String) {
    setLoading(showLoading)
    try {
        // Initial page load: start with page 1
        pageState.nextPage = 1
        pageState.hasMore = true
        pageState.isLoadingMore = false

        val dto = withContext(Dispatchers.IO) { fetchLeaderboard(boardKey, window) }
        // Drops the result if the board changed while the request ran.
        if (boardKey == currentBoardKey) {
            val now = System.currentTimeMillis()
            updateBoard(dto, window, now)

            // More pages exist while fewer users (TOP3 + LIST) than participants_count were received.
            val rowUsers = dto.top3.size + dto.list.size
            // A participants_count of zero or less always means no more pages; e.g. 3 + 20
            // received of 50 leaves more.
            pageState.hasMore = (dto.participants_count > 0) && (rowUsers < dto.participants_count)
            // Page 1 is consumed, so the next load fetches page 2.
            pageState.nextPage = 2
            // The cached snapshot records page 2 as next, matching pageState.
            InMemoryRankCache.put(boardKey, window, RankCacheSnapshot(now, dto, nextPage = 2, hasMore = pageState.hasMore))

            // Fewer than 10 rows after page 1: load the next page right away.
            if (pageState.hasMore && (pageState.usersAdapter.itemCount < 10)) {
                // Fills short pages so the list can scroll and trigger load-more.
                loadRankings(1, window)
            }
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        if (boardKey == currentBoardKey) {
            Toast.makeText(this, R.string.common_load_failed, Toast.LENGTH_SHORT).show()
        }
    } finally {
        // Runs even on a failed or discarded fetch, so the loading indicator always clears.
        setLoading(false)
        try { windowsPagerAdapter.holderFor(window)?.job?.cancel() } catch (e: Exception) {}
    }
}
