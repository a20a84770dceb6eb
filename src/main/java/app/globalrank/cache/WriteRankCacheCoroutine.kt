/*
 * Serialises a leaderboard entry into a schema-2 JSON record and stores it under the key built
 * from type and window, the layout ReadRankCacheCoroutine expects.
 */
package app.globalrank.cache

import android.content.Context
import app.errors2.CacheStore
import org.json.JSONObject

internal suspend fun WriteRankCacheCoroutine(
    context: Context,
    type: String,
    window: String,
    entry: RankCacheEntry,
) {
    // On the first write in the process the flag is set before CacheStore.migrate runs, so later
    // writes skip the migration.
    if (!GlobalRankDiskCache.diskCacheReady) {
        GlobalRankDiskCache.diskCacheReady = true
        CacheStore.migrate(context, "global_rank_disk_cache")
    }
    val adapter = GlobalRankDiskCache.leaderboardAdapter ?: return
    // If the DTO cannot be turned into JSON, nothing is written.
    val dtoStr = try {
        adapter.toJson(entry.dto)
    } catch (e: Exception) {
        null
    } ?: return

    val key = GlobalRankDiskCache.cacheKey(type, window)
    val store = CacheStore.entry(context, key)
    val payload = JSONObject().apply {
        put("schema", 2)
        put("created_at_ms", entry.createdAtMs)
        put("dto", dtoStr)
        put("next_page", entry.nextPage)
        put("has_more", entry.hasMore)
    }.toString()

    store.write(payload)
}
