/*
 * Loads the room background list from the API and turns each valid item into a
 * LantaRenBackgroundItem. It then saves the result as a JSON snapshot in a disk cache entry and
 * returns the list. The cache id is prepared at most once per process, guarded by a shared flag.
 * The snapshot is written only after the API call succeeds, so a failed request throws before any
 * write and leaves the old entry in place.
 */
package lantaren

import android.content.Context
import app.network.ApiClient
import app.lantaren.background.LantaRenBackgroundItem
import common.DiskCacheFlags
import app.errors2.CacheStore
import org.json.JSONArray
import org.json.JSONObject

object LantaRenBackgroundRepository {

    suspend fun loadBackgrounds(context: Context): List<LantaRenBackgroundItem> {
        val response = ApiClient.getLantaRenApi().getBackgrounds()
        // Items with an id of 0 or less are dropped; for example, ids 3, 0 and -1 keep only 3.
        val mapped = response.items.mapNotNull { item ->
            if (item.id <= 0) return@mapNotNull null
            LantaRenBackgroundItem(
                backgroundId = item.id,
                name = item.name,
                imageUrl = app.util3.AppUtils.normalizeMediaUrl(item.image).orEmpty(),
                previewUrl = app.util3.AppUtils.normalizeMediaUrl(item.preview).orEmpty(),
                sort = item.sort
            )
        }
        // The disk cache is prepared once per process (the old store of that name is dropped, as
        // CacheStore's entries replace it) before its entry is written.
        if (!DiskCacheFlags.backgroundCacheRegistered) {
            // The flag is set before migrate runs, so the migration is not attempted again in this
            // process even if it throws.
            DiskCacheFlags.backgroundCacheRegistered = true
            CacheStore.migrate(context, BACKGROUND_CACHE_ID)
        }
        // The same entry ReadDiskCacheCoroutine reads (LantaRenBackgroundActivity's cache).
        val normalMmkv = CacheStore.entry(context, BACKGROUND_CACHE_ID)
        val cached = JSONObject().apply {
            // The snapshot records schema 2 and the write time in milliseconds alongside the
            // items.
            put("schema", 2)
            put("cached_at_ms", System.currentTimeMillis())
            put(
                "items",
                JSONArray().apply {
                    mapped.forEach { item ->
                        put(
                            JSONObject().apply {
                                // The item fields are written under their item property names,
                                // such as id, imageUrl and previewUrl, and not under the API's
                                // field names.
                                put("id", item.backgroundId)
                                put("name", item.name)
                                put("imageUrl", item.imageUrl)
                                put("previewUrl", item.previewUrl)
                                put("sort", item.sort)
                            }
                        )
                    }
                }
            )
        }
        // Each successful load replaces the whole entry with the latest list.
        normalMmkv.write(cached.toString())
        return mapped
    }

    private const val BACKGROUND_CACHE_ID = "voice_room_background_disk_cache"
}
