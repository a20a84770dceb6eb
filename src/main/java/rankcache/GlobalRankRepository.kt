package rankcache

import android.content.Context
import app.globalrank.cache.GlobalRankDiskCache
import app.globalrank.cache.RankCacheEntry
import app.network.ApiClient
import app.network.GlobalRankApi
import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import kotlin.coroutines.cancellation.CancellationException

/**
 * The global rankings from the server: the wealth board ("wealth") or the celebrities board (any
 * other tab), one time window at a time, paged. A window's first page is also written to the disk
 * cache.
 */
internal object GlobalRankRepository {
    private const val FIRST_PAGE_SIZE = 50

    /** A window's first page, whether a full page came back (so more may follow) and when it was fetched. */
    class FirstPage(
        val leaderboard: GlobalRankLeaderboardDto,
        val page: Int,
        val hasMore: Boolean,
        val savedAt: Long,
    )

    /** Fetches page 1 of [window] on the board of [tab]; null when the request fails. */
    suspend fun load(context: Context, tab: String, window: String): FirstPage? {
        val leaderboard = loadPage(context, tab, window, 1, FIRST_PAGE_SIZE) ?: return null
        val result = FirstPage(leaderboard, 1, leaderboard.list.size >= FIRST_PAGE_SIZE, System.currentTimeMillis())
        runCatching {
            GlobalRankDiskCache.writeEntry(
                context.applicationContext, tab, window,
                RankCacheEntry(result.savedAt, leaderboard, result.page, result.hasMore),
            )
        }
        return result
    }

    /** Fetches one page of [limit] rows; null when the request fails. */
    suspend fun loadPage(context: Context, tab: String, window: String, page: Int, limit: Int): GlobalRankLeaderboardDto? =
        try {
            val api = ApiClient.retrofit.create(GlobalRankApi::class.java)
            if (tab == "wealth") api.getWealthRanking(window, page, limit) else api.getCelebrityRanking(window, page, limit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
}
