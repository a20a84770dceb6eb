package app.chat2

import com.solvifen.app.core.network.model.LantaRenDto

/**
 * HomeRoomCache's member of another version: rooms by country under a
 * `LoadRequest` (stands in no file) through `getSocialVoiceRooms(filter, countryId, pageSize)`, a form the API
 * does not have (it takes scope, user id and limit). Its only caller, RoomsFetcher, is kept out for good.
 * Kept out of the build.
 */
suspend fun HomeRoomCache.fetchVoiceRoomsByCountry(
        request: LoadRequest,
        countryId: Int?,
    ): List<LantaRenDto> {
        // Without a country there is nothing to query, so no request is made.
        if (countryId == null) return emptyList()
        return api.getSocialVoiceRooms(
            filter = request.path,
            countryId = countryId,
            pageSize = 200,
        ).filter { it.current_audience > 0 }
    }
