package app.lantaren.board

import app.cache.ResourceCache
import app.data.Navigator
import app.lantaren.model.BoardQuery
import app.lantaren.model.RoomBoard
import kotlinx.coroutines.CancellationException

/**
 * The board's next page (TableScrollListener kind 2, the list scrolled near its end): its rows are
 * added to the board's, which is cached under [query] and drawn only while that query is still
 * shown. A failed page leaves the board as it was, so the next scroll tries again.
 */
internal suspend fun RoomBoardFragment.fetchBoardPage(query: BoardQuery, boardState: RoomBoard) {
    try {
        val data = Navigator(13).fetchBoard(query, page = boardState.rawPage, pageSize = 50)
        val loaded = boardState.copy(
            total = data.total,
            items = boardState.items + data.items,
            my = data.my,
            rawPage = boardState.rawPage + 1,
            hasMore = data.has_more,
        )
        ResourceCache.getInstance().putBoard(query, loaded)
        if (query == currentQuery()) {
            board = loaded
            adapter.updateItems(query.type, loaded.items)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
    }
}
