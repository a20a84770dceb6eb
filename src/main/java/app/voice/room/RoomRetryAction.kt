package app.voice.room

import app.gift.socket.LantaRenSocket
import app.gift.socket.SocketState
import app.util5.PathParser

/**
 * A retry of the room socket submitted to its room store (kind 3: ReconnectLoop's budget ran out):
 * while the room is still held for [userId] and nothing reconnects, one more reconnect loop starts.
 */
class RoomRetryAction(
    private val manager: LantaRenSocket,
    private val roomId: Int,
    private val userId: Int,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (!manager.roomStore.isReserved(roomId, userId)) return
        if (manager.state != SocketState.DISCONNECTED) return
        PathParser.logDiagnostic("ws", "reconnect_retry", "room=$roomId kind=$kind")
        manager.scheduleReconnect(0L)
    }
}
