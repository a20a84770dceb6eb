package app.joincode

import app.network.LantaRenApi
import app.network.LantaRenCache

object RoomInfoLoader {
    suspend fun fetchCurrentRoom(
        api: LantaRenApi,
        userId: Int
    ): Any {
        // A non-positive user id never reaches the cache; it falls back to AgencyLookupState, as a
        // miss does.
        if (userId <= 0) return AgencyLookupState
        val dto = LantaRenCache.loadCached(api, userId)
        val roomDto = dto?.room
        // A room only counts when the response says present and carries a positive room_id.
        return if (dto != null && dto.present && roomDto != null && roomDto.room_id > 0) {
            CurrentRoom(
                roomId = roomDto.room_id,
                hasPassword = roomDto.has_password,
                ownerUserId = roomDto.owner_user_id
            )
        } else {
            AgencyLookupState
        }
    }
}
