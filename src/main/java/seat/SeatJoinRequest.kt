package seat

import app.log.EventLog
import app.voice.room.RoomJoinGuard
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * One seat reclaim after the room socket reconnected (LantaRenAccessor 2): the armed seat is asked for again and the
 * outcome logged; the guard for [key] is released either way. The seat refresh scheduled beside it shows the seats
 * as the server then has them.
 */
class SeatJoinRequest(
    private val roomId: Int,
    private val userId: Int,
    private val sessionId: Int,
    private val repository: SeatJoinRepository,
    private val key: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            repository.reclaim(roomId, userId)
            EventLog.log("ws", "seat_reclaim", "room=$roomId session=$sessionId")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            EventLog.log("ws", "seat_reclaim_failed", "room=$roomId session=$sessionId error=${e.javaClass.simpleName}")
        } finally {
            RoomJoinGuard.end(key)
        }
    }
}
