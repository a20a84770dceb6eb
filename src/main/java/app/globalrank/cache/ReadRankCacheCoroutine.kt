/*
 * Loads a leaderboard entry from the disk store, returning null for anything it cannot use: no
 * adapter, no stored text, wrong schema, a missing or stale timestamp, a blank or unparsable DTO,
 * or any JSON error.
 */
package app.globalrank.cache

import app.errors2.CacheStore
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import org.json.JSONObject

internal suspend fun ReadRankCacheCoroutine(
    activity: GlobalRankActivity,
    type: String,
    window: String,
): RankCacheEntry? {
    val adapter = GlobalRankDiskCache.leaderboardAdapter ?: return null
    val key = GlobalRankDiskCache.cacheKey(type, window)
    val raw = CacheStore.entry(activity, key).read() ?: return null
    return try {
        val obj = JSONObject(raw)
        // Only schema 2, the value the writer stamps, is accepted.
        if (obj.optInt("schema", 0) != 2) return null
        val createdAt = obj.optLong("created_at_ms", 0L)
        // A missing or non-positive timestamp rejects the entry; one written 25,000 ms ago is also
        // rejected by the age check below.
        if (createdAt <= 0L) return null
        // Disk entries older than 20 seconds are treated as stale.
        if (System.currentTimeMillis() - createdAt > 20_000L) return null

        // The DTO is stored as a JSON string inside the record, so it is parsed a second time with
        // the adapter.
        val dtoStr = obj.optString("dto", "")
        if (dtoStr.isBlank()) return null
        val dto = try {
            adapter.fromJson(dtoStr)
        } catch (e: Exception) {
            null
        } ?: return null

        RankCacheEntry(
            createdAtMs = createdAt,
            dto = dto,
            nextPage = obj.optInt("next_page", 2),
            hasMore = obj.optBoolean("has_more", false),
        )
    } catch (e: Exception) {
        null
    }
}
