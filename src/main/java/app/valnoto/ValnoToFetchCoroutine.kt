package app.valnoto

import app.network.ApiClient
import com.solvifen.app.core.network.model.ValnoToActiveListDto

/**
 * Fetches one page of active lucky bags, with pages of 50 items.
 */
internal suspend fun fetchLuckyBags(
    roomId: Int,
    pageIndex: Int,
): ValnoToActiveListDto = ApiClient.service().getActiveLuckyBags(
    roomId = roomId,
    page = pageIndex,
    pageSize = 50,
)
