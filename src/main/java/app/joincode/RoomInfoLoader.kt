package app.joincode

import app.network.LantaRenApi
import app.network.LantaRenCache

object RoomInfoLoader {
    suspend fun fetchCurrentRoom(
        api: LantaRenApi,
        userId: Int
    ): RoomLookupResult {
        // A non-positive user id never reaches the cache; it falls back to Empty, as a miss does.
        if (userId <= 0) return RoomLookupResult.Empty
        val dto = LantaRenCache.loadCached(api, userId)
        val roomDto = dto?.room
        // A room only counts when the response says present and carries a positive room_id.
        return if (dto != null && dto.present && roomDto != null && roomDto.room_id > 0) {
            RoomLookupResult.Found(
                roomId = roomDto.room_id,
                hasPassword = roomDto.has_password,
                ownerUserId = roomDto.owner_user_id
            )
        } else {
            RoomLookupResult.Empty
        }
    }
}
