package app.data

import app.lantaren.model.BoardQuery
import app.network.ApiClient
import app.network.GlobalRankApi
import com.solvifen.app.core.network.model.LantaRenBoardDto
import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto

/**
 * Loads the room board sheet's pages from the server ([kind] 13, the room board loader) and the global
 * rank screen's leaderboard pages ([kind] 9, GlobalRankActivity's `navigator`). The board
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

    /** One page of the global rank [board] ("wealth", else the celebrities' ranking) for [window]. */
    suspend fun fetchPage(board: String, window: String, page: Int, pageSize: Int): GlobalRankLeaderboardDto {
        val api = ApiClient.retrofit.create(GlobalRankApi::class.java)
        return if (board == "wealth") api.getWealthRanking(window, page, pageSize) else api.getCelebrityRanking(window, page, pageSize)
    }
}
