/*
 * Reads the games catalog back from the disk cache entry under CatalogStore's key and rebuilds an
 * Entry, returning null on a missing entry, a bad field or any parse failure.
 */
package app.entertainment.room

import android.content.Context
import app.errors2.CacheStore
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal class CatalogLoadTask(private val context: Context) {
    fun load(): Entry? {
        val key = CatalogStore.cacheKey()
        val raw = CacheStore.entry(context, key).read() ?: return null
        return try {
            val root = JSONObject(raw)
            // A missing schema reads as 0, so it is rejected like any schema other than 2.
            if (root.optInt("schema", 0) != 2) return null
            val createdAt = root.optLong("created_at_ms", 0L)
            if (createdAt <= 0L) return null
            val age = System.currentTimeMillis() - createdAt
            // A negative age (a future timestamp) is clamped to 0 and counts as fresh. Written 7
            // hours ago gives 25,200,000 ms, which is over 21,600,000 ms, so the result is null.
            if ((if (age < 0L) 0L else age) > TimeUnit.HOURS.toMillis(6)) return null
            val dtoJson = root.optString("dto", "")
            if (dtoJson.isBlank()) return null
            val dto =
                try {
                    CatalogStore.adapter.fromJson(dtoJson)
                } catch (_: Exception) {
                    null
                } ?: return null
            Entry(createdAtMs = createdAt, dto = dto)
        } catch (_: Exception) {
            null
        }
    }
}
