package app.cache

import android.content.Context
import app.lantaren.model.BoardQuery
import app.lantaren.model.RoomBoard

/**
 * The process-wide cache of loaded room boards, one per query. The board sheet shows a cached board
 * at once and reloads it in the background; SudGameManager empties it when memory runs low.
 */
class ResourceCache private constructor() {

    fun getBoard(query: BoardQuery): RoomBoard? = synchronized(lock) { entries[query] }

    fun putBoard(query: BoardQuery, board: RoomBoard) {
        synchronized(lock) { entries[query] = board }
    }

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        val entries = HashMap<BoardQuery, RoomBoard>()

        private val instance = ResourceCache()

        @JvmStatic
        fun getInstance(context: Context): ResourceCache = instance

        @JvmStatic
        fun getInstance(): ResourceCache = instance

        @JvmStatic
        fun put(query: BoardQuery, board: RoomBoard) = instance.putBoard(query, board)

        /** Drops every cached board of the room (BoardReloadJob, before it reloads the shown one). */
        @JvmStatic
        fun evict(roomId: Int) {
            synchronized(lock) { entries.keys.removeAll { it.roomId == roomId } }
        }
    }
}
