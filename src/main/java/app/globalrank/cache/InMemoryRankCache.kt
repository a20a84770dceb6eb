/*
 * Holds leaderboard snapshots in process memory, keyed by type and window, and returns one only
 * while it is at most 30 seconds old.
 */
package app.globalrank.cache

import java.util.LinkedHashMap

internal object InMemoryRankCache {
    private const val TTL_MS = 30_000L

    private val cache = LinkedHashMap<RankCacheKey, RankCacheSnapshot>()

    fun getCached(type: String, window: String): RankCacheSnapshot? {
        val entry = cache[RankCacheKey(type = type, window = window)] ?: return null
        val age = System.currentTimeMillis() - entry.createdAtMs
        // An entry exactly 30,000 ms old is still returned; expired entries stay in the map until
        // overwritten.
        return entry.takeIf { age <= TTL_MS }
    }

    fun putCached(type: String, window: String, entry: RankCacheSnapshot) {
        cache[RankCacheKey(type = type, window = window)] = entry
    }
}
