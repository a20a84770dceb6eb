package seat

import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The seat reclaim's server side (LantaRenActivity.lazySeatJoinRepository): the seat armed when the room socket
 * dropped ([armedSeat], LantaRenAccessor 8) is taken again. It has its own scope, so a reclaim that started still
 * completes when the screen goes.
 */
class SeatJoinRepository(
    private val armedSeat: () -> Int?,
    private val disarm: () -> Unit,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Takes the armed seat of [roomId] again for [userId]; the arm is spent whether or not the server agrees. */
    suspend fun reclaim(roomId: Int, userId: Int) {
        val seatId = armedSeat() ?: return
        disarm()
        ApiClient.lantaRenApi().takeSeat(roomId, seatId, userId)
    }
}
