/*
 * Fetches page boardRequest.page of a board, 50 rows at a time, maps it with the current
 * elapsed-realtime stamp and caches it under its key. It shows the board only if that key is still
 * the fragment's current query. Cancellation is rethrown and other errors are dropped.
 */
package app.lantaren.board

import ranking.BoardMapper
import ranking.BoardSnapshot
import ranking.RoomMemberItem
import app.cache.ResourceCache
import android.os.SystemClock
import java.util.concurrent.CancellationException

class BoardLoadJob(private val viewModel: RoomBoardFragment,private val boardKey: RoomMemberItem,private val boardRequest: BoardSnapshot) {

    suspend fun run() {
        try {
            val response = viewModel.loader.fetchBoard(boardKey, boardRequest.page, 50)
            val board = BoardMapper.fromResponse(boardRequest, response, SystemClock.elapsedRealtime())

            ResourceCache.put(boardKey, board)
            if (boardKey == viewModel.currentQuery()) viewModel.showBoard(board)
        }
        catch (e: CancellationException) { throw e }
        catch (e: Exception) { /* failed loads are ignored */ }
    }
}
