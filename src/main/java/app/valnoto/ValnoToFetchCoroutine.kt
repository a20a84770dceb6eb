package app.valnoto

import app.network.ApiClient
import com.solvifen.app.core.network.model.ValnoToActiveListDto

/**
 * Fetches the room's active lucky bags for the viewer ([pageIndex], the lucky bag entry's host reads it as the
 * viewer's user id, as the bag dialog passes it), at most 50.
 */
internal suspend fun fetchLuckyBags(
    roomId: Int,
    pageIndex: Int,
): ValnoToActiveListDto = ApiClient.service().getActiveLuckyBags(
    roomId = roomId,
    userId = pageIndex,
    limit = 50,
)
