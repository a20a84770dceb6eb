/*
 * Retries the room connection with backoff inside a 60-second budget, which counts the initial
 * spread delay, offline waits and backoff waits. Each attempt calls LantaRenSocket.connect, and
 * the loop ends once state is CONNECTED or the reservation is gone. When the budget runs out while
 * the state is still RECONNECTING, the socket is marked DISCONNECTED, a RoomRetryAction is
 * submitted, and SteadyRearmCheck replaces the watchdog job.
 */
package app.gift.socket

import android.content.Context
import app.network2.NetworkMonitor
import app.util5.PathParser
import app.voice.room.RoomRetryAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class ReconnectLoop(
    private val delayMs: Long,
    private val roomId: Int,
    private val manager: LantaRenSocket,
    private val generation: Int,
    private val appContext: Context,
    private val ownerId: Int,
) {
    suspend fun run(sessionScope: CoroutineScope) {
        var elapsedMs = 0L
        var delayMs = 1_000L
        val maxDelayMs = 60_000L
        val maxDelayCapMs = 10_000L
        var attempts = 0
        var offlineWaiting = false
        if (this.delayMs > 0L) {
            PathParser.logDiagnostic("ws", "reconnect_spread", "room=$roomId delay_ms=${this.delayMs}")
            delay(this.delayMs)
            elapsedMs += this.delayMs
        }
        while (sessionScope.isActive && elapsedMs < maxDelayMs) {
            if (!manager.roomStore.isReserved(roomId, generation)) return
            // While offline, it waits in one-second steps that also use up the budget, and backoff
            // restarts at one second once the network returns.
            if (!NetworkMonitor.getState().isOnline()) {
                if (!offlineWaiting) {
                    offlineWaiting = true
                }
                delay(1_000L)
                elapsedMs += 1_000L
                continue
            }
            if (offlineWaiting) {
                offlineWaiting = false
                delayMs = 1_000L
            }
            attempts++
            val password = manager.roomPassword
            manager.connect(appContext, roomId, ownerId, password, generation)
            // Backoff delay with up to 30% random jitter in either direction
            val waitMs = if (delayMs <= 0L) 0L else {
                val spread = (delayMs * 0.3).toLong()
                delayMs - spread + kotlin.random.Random.nextLong(spread * 2 + 1)
            }
            delay(waitMs)
            elapsedMs += waitMs
            delayMs = (delayMs * 2).coerceAtMost(maxDelayCapMs)
            if (manager.state == SocketState.CONNECTED) return
        }
        if (!sessionScope.isActive || manager.state != SocketState.RECONNECTING) return
        PathParser.logDiagnosticWarning(
            "ws",
            "reconnect_budget_exhausted",
            "room=$roomId attempts=$attempts elapsed_ms=$elapsedMs",
        )
        manager.state = SocketState.DISCONNECTED
        if (roomId <= 0 || generation <= 0) return
        manager.roomStore.submit(RoomRetryAction(manager, roomId, generation, 3))
        manager.watchdogJob?.cancel()
        manager.watchdogJob = manager.scope.launch(Dispatchers.IO) {
            SteadyRearmCheck(manager, roomId, generation).run(this)
        }
    }
}
