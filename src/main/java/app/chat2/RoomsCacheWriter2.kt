package app.chat2

import app.errors2.CacheStore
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

        // The old shared cache is cleared once per process, before the first write, because the
        // flag is set here and never reset.
        if (!roomCacheMigrated) {
            roomCacheMigrated = true
            CacheStore.clear(ctx, "home_rooms_cache")
        }

        val cache = tabCache(ctx, tab, oldStartMs, oldEndMs)
        cache.write(JSONObject().apply {
            // Schema 4 marks the layout written below.
            put("schema", 4)
            put("cached_at_ms", System.currentTimeMillis())
            put("rooms", serializeLiveRooms(rooms))
        }.toString())
    }
