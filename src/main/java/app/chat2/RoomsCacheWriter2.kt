/*
 * Saves a tab's rooms as JSON with a schema number and timestamp, migrating the old cache store
 * once before the first write.
 */
package app.chat2

import app.errors2.CacheStore
import com.solvifen.app.core.network.model.LantaRenDto
import org.json.JSONObject

suspend fun writeRoomsCache(
        vm: HomeRoomsFragment,
        tab: HomeTab,
        oldStartMs: Int?,
        oldEndMs: Int?,
        rooms: List<Any>,
    ) {
        val repo = vm.roomsRepo
        val ctx = repo.context

        // The flag is set before migrating, so a migrate that throws is not retried.
        if (!HomeRoomCache2.roomCacheMigrated) {
            HomeRoomCache2.roomCacheMigrated = true
            CacheStore.migrate(ctx, "home_rooms_cache")
        }

        val cache = HomeRoomCache2.tabCache(ctx, tab, oldStartMs, oldEndMs)
        cache.write(JSONObject().apply {
            put("schema", 4)
            put("cached_at_ms", System.currentTimeMillis())
            // Only LantaRenDto elements are serialized; any other items in rooms are dropped.
            put("rooms", with(HomeRoomCache2) { rooms.filterIsInstance<LantaRenDto>().toJsonArray() })
        }.toString())
    }
