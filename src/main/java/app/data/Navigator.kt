package app.data

import app.lantaren.model.BoardQuery
import app.network.ApiClient
import com.solvifen.app.core.network.model.LantaRenBoardDto

/**
 * Loads the room board sheet's pages from the server ([kind] 13, the room board loader). The board
 * and window go by their names in lower case ("contributors", "charm"; "day", "week", "all").
 */
class Navigator(private val kind: Int) {

    suspend fun fetchBoard(query: BoardQuery, page: Int, pageSize: Int): LantaRenBoardDto =
        ApiClient.getLantaRenApi().getLantaRenBoard(
            query.roomId,
            query.type.name.lowercase(),
            query.window.name.lowercase(),
            page,
            pageSize,
        )
}
