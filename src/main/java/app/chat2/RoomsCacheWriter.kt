/*
 * Writes a room list as a schema 4 JSON entry stamped with the current time, under the key built
 * from the load request and variant, in the form RoomsCacheReader reads back.
 */
package app.chat2

import app.errors2.CacheStore
import com.solvifen.app.core.network.model.LantaRenDto
import org.json.JSONObject

class RoomsCacheWriter(
    private val viewModel: ChatController,
    private val scope: LoadRequest,
    private val cacheVariant: Int?,
    private val rooms: List<LantaRenDto>,
) {
    suspend fun run() {
        val context = viewModel.roomsRepo.context
        // Reset the "home_rooms_cache" store once per process before the first write.
        if (!HomeRoomCache2.cacheReset) {
            HomeRoomCache2.cacheReset = true
            CacheStore.reset(context, "home_rooms_cache")
        }
        // Same key builder as the reader, so both must pass identical scope and variant to meet.
        val key = HomeRoomCache2.socialCacheKey(scope, cacheVariant)
        CacheStore.entry(context, key).write(
            JSONObject().apply {
                put("schema", 4)
                put("cached_at_ms", System.currentTimeMillis())
                put("rooms", with(HomeRoomCache2) { rooms.toJsonArray() })
            }.toString(),
        )
    }
}
