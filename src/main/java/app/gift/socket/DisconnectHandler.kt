/*
 * Builds socket callbacks. The close handler ignores closes from a connection generation that is
 * no longer current. For the current one it cancels the watchdog, logs the close and dispatches by
 * code: 4401 hands off to unauthorized handling, 4001 and 4003 stop everything before notifying,
 * and other codes schedule a reconnect.
 */
package app.gift.socket

import app.log.EventLog
import app.realtime.resolveCloseDelay
import kotlin.jvm.internal.Ref

// Handles a socket close; only acts when the close belongs to the current connection.
internal fun disconnectHandler(socket: LantaRenSocket, connectionId: Long): (Int?, String?) -> Unit = { code, reason ->
    if (socket.isCurrentGeneration(connectionId)) {
        socket.watchdogJob?.cancel()
        socket.watchdogJob = null
        // A null code is logged as 0 and looked up as 0; a null reason is logged as empty.
        val codeValue = code ?: 0
        val reasonText = reason ?: ""
        EventLog.log(
            "ws",
            "disconnected",
            "code=$codeValue reason=$reasonText room=${socket.roomId} gen=$connectionId state=${socket.state}"
        )
        val mainThread = socket.mainThread
        when (code) {
            // Unlike 4001 and 4003, this branch leaves the state, heartbeat and reconnect jobs
            // untouched.
            4401 -> {
                val context = socket.context
                val roomId = socket.roomId
                mainThread.post { socket.onUnauthorized(roomId, context, reason) }
            }
            4001 -> {
                socket.state = SocketState.DISCONNECTED
                socket.heartbeatJob?.cancel()
                socket.heartbeatJob = null
                socket.reconnectJob?.cancel()
                socket.reconnectJob = null
                // Pending main-thread work is cancelled before the notification is posted, so the
                // notification itself survives.
                mainThread.cancelPending()
                mainThread.post { socket.onClosedByServer() }
            }
            4003 -> {
                socket.state = SocketState.DISCONNECTED
                socket.heartbeatJob?.cancel()
                socket.heartbeatJob = null
                socket.reconnectJob?.cancel()
                socket.reconnectJob = null
                mainThread.cancelPending()
                val context = socket.context
                mainThread.post { socket.onAccessDenied(context, reason) }
            }
            else -> mainThread.post { socket.scheduleReconnect(resolveCloseDelay(codeValue) ?: 0L) }
        }
    }
}

// Keeps the larger of the stored and the new value; clears [accepted] when the stored one is larger.
internal fun newerValue(candidate: Long, accepted: Ref.BooleanRef): (Int, Long?) -> Long = { _, current ->
    if (current != null && candidate < current) {
        accepted.element = false
        current
    } else {
        candidate
    }
}
