/*
 * Refetches the top of a board. With no limit and a board already held, it fetches one row and
 * merges it into that board; otherwise it fetches limit rows (50 when limit is null) and builds a
 * fresh board. The result is cached and shown only for the current query, and errors other than
 * cancellation are dropped.
 */
package app.lantaren.board

import ranking.BoardMapper
import ranking.RoomMemberItem
import app.cache.ResourceCache
import android.os.SystemClock
import java.util.concurrent.CancellationException

class BoardPageLoadJob(private val viewModel: RoomBoardFragment,private val limit: Int?,private val key: RoomMemberItem ) {

     suspend fun run() {
         try {
            val cutoff = SystemClock.elapsedRealtime()
            val existing = viewModel.board
            val mapper = BoardMapper
            val board = when {
                limit == null && existing != null -> mapper.merge(existing, viewModel.loader.fetchBoard(key, 1, 1), cutoff)
                else -> {
                    val doc = limit ?: 50
                    mapper.fromPage(viewModel.loader.fetchBoard(key, 1, doc), doc, cutoff)
                }
            }

            ResourceCache.put(key, board)
            if (key == viewModel.currentQuery()) viewModel.showBoard(board)
        }
        catch (e: CancellationException) { throw e }
        catch (e: Exception) { /* failed loads are ignored */ }
    }
}
