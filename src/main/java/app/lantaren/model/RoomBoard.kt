package app.lantaren.model

import com.solvifen.app.core.network.model.LantaRenBoardItemDto

/**
 * A loaded board: the rows so far, the viewer's own row, the total shown in the header, when it
 * was loaded (elapsed realtime), the next page to fetch and whether the server has more rows.
 */
data class RoomBoard(
    val total: Long,
    val items: List<LantaRenBoardItemDto>,
    val my: LantaRenBoardItemDto,
    val loadedAt: Long,
    val rawPage: Int,
    val hasMore: Boolean,
)
