/*
 * Twenty seconds after a reconnect budget runs out, checks once whether the room is still reserved
 * yet neither connected, reconnecting nor fresh; if so, it releases the room and schedules an
 * immediate reconnect. Here generation is the user id that ReconnectLoop held under that name.
 */
package app.gift.socket

import app.util5.PathParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class SteadyRearmCheck(
    private val manager: LantaRenSocket,
    private val roomId: Int,
    private val generation: Int,
) {
    suspend fun run(sessionScope: CoroutineScope) {
        delay(20000L)
        if (!sessionScope.isActive) return
        if (!manager.roomStore.isReserved(roomId, generation)) return
        if (manager.state == SocketState.CONNECTED || manager.state == SocketState.RECONNECTING) return
        val guard = manager.socket
        if (guard?.isFresh(55_000L) == true) return
        PathParser.logDiagnostic("ws", "steady_rearm", "room=$roomId gen=$generation")
        manager.roomStore.release(roomId)
        manager.scheduleReconnect(0L)
    }
}
