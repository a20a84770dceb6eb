/*
 * Reads the cached room list for a load request and variant, returning null when the entry is
 * missing, unparseable, not schema 4, or older than two minutes.
 */
package app.chat2

import app.errors2.CacheStore
import com.solvifen.app.core.network.model.LantaRenDto
import org.json.JSONArray
import org.json.JSONObject

class RoomsCacheReader(
    private val viewModel: ChatController,
    private val scope: LoadRequest,
    private val cacheVariant: Int?,
) {
    fun run(): List<LantaRenDto>? {
        val context = viewModel.roomsRepo.context
        val key = HomeRoomCache2.socialCacheKey(scope, cacheVariant)
        val raw = CacheStore.entry(context, key).read() ?: return null
        return try {
            val obj = JSONObject(raw)
            if (obj.optInt("schema", 0) != 4) return null
            val cachedAt = obj.optLong("cached_at_ms", 0L)
            // A missing or zero timestamp also counts as stale; an entry cached 130,000 ms ago
            // exceeds 120,000 and is rejected.
            if (cachedAt <= 0L ||
                System.currentTimeMillis() - cachedAt > 120_000L
            ) {
                return null
            }
            val array: JSONArray = obj.optJSONArray("rooms") ?: return null
            HomeRoomCache2.parseLiveRooms(array)
        } catch (_: Exception) {
            null
        }
    }
}
