/*
 * Shared pieces of the leaderboard disk cache: store keys built from type and window, a flag
 * marking store setup, and one lazily built Moshi adapter that both the read and write functions
 * use. writeEntry runs the write on the IO dispatcher.
 */
package app.globalrank.cache

import android.content.Context
import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object GlobalRankDiskCache {
    /**
     * Trims, lowercases and replaces blanks with "default", so type " Weekly " and window "" give
     * global_rank_weekly_default.
     */
    fun cacheKey(type: String, window: String): String {
        val t = type.trim().lowercase().ifEmpty { "default" }
        val w = window.trim().lowercase().ifEmpty { "default" }
        return "global_rank_${t}_$w"
    }

    // Set once the disk cache store has been initialised.
    @Volatile
    var diskCacheReady = false

    suspend fun writeEntry(context: Context, type: String, window: String, entry: RankCacheEntry) {
        withContext(Dispatchers.IO) {
            WriteRankCacheCoroutine(context, type, window, entry)
        }
    }

    private val moshi: Moshi by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Moshi.Builder().build()
    }

    /**
     * Null if Moshi cannot build the adapter; reads and writes then quietly give up.
     */
    val leaderboardAdapter: JsonAdapter<GlobalRankLeaderboardDto>? by lazy(LazyThreadSafetyMode.PUBLICATION) {
        runCatching { moshi.adapter(GlobalRankLeaderboardDto::class.java) }.getOrNull()
    }

}
