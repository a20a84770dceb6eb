/*
 * Reads the cached background list from disk and returns it only when the JSON has schema 2, a
 * usable timestamp within the age limit and an items array; any other case, including malformed
 * JSON, yields null.
 */
package app.conversation

import app.util.RoundBuilder
import app.lantaren.background.LantaRenBackgroundItem
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import org.json.JSONObject
import app.errors2.CacheStore

@Suppress("DEPRECATION")
internal suspend fun readDiskCacheCoroutine(activity: LantaRenBackgroundActivity): List<LantaRenBackgroundItem>? {
    val cache = CacheStore.entry(activity, "voice_room_background_disk_cache")
    val raw = cache.read() ?: return null
    return try {
        val root = JSONObject(raw)
        if (root.optInt("schema", 0) != 2) return null
        // A missing or zero timestamp counts as stale; the limit works out to 21,600,000 ms.
        val cachedAtMs = root.optLong("cached_at_ms", 0L)
        // Cached entries are only used for six hours.
        if (cachedAtMs <= 0L || System.currentTimeMillis() - cachedAtMs > 6L * 60L * 60L * 1000L) return null
        val items = root.optJSONArray("items") ?: return null
        RoundBuilder.parseItems(items)
    } catch (e: Exception) {
        null
    }
}
