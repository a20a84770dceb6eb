/*
 * Polls a connected room socket every ten seconds for the generation it was started with. While
 * the guard has heard from the server within 55 seconds, it sends a room.ping; otherwise it logs
 * the stall, hands over to onForegroundRecovery and stops.
 */
package app.gift.socket

import android.os.SystemClock
import app.util5.PathParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class HeartbeatWatchdog(
    private val manager: LantaRenSocket,
    private val expectedGeneration: Long,
) {
    suspend fun run(sessionScope: CoroutineScope) {
        while (sessionScope.isActive) {
            delay(10_000L)
            // A newer generation or a state other than CONNECTED ends the watchdog quietly.
            if (!manager.isCurrentGeneration(expectedGeneration)) return
            if (manager.state != SocketState.CONNECTED) return
            val guard = manager.socket ?: return
            if (guard.isFresh(55_000L)) {
                try {
                    guard.socket?.send("""{"action":"room.ping"}""")
                } catch (_: Exception) {
                }
                continue
            }
            val roomId = manager.roomId
            val squares = manager.userId
            // Silence counts from lastSeenAt, or from firstSeenAt when lastSeenAt is not set; -1
            // is logged when there is no socket or neither time is set.
            val lastSeenMs = guard.socket?.let { guard.lastSeenAt.takeIf { it > 0L } ?: guard.firstSeenAt.takeIf { it > 0L } }
                ?.let { (SystemClock.elapsedRealtime() - it).coerceAtLeast(0L) }
            PathParser.logDiagnosticWarning(
                "ws",
                "heartbeat_stall",
                "room=$roomId gen=$expectedGeneration silentMs=${lastSeenMs ?: -1L}",
            )
            manager.onForegroundRecovery("heartbeat_stall")
            return
        }
    }
}
