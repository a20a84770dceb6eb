/*
 * Tracks whether one WebSocket connection is still alive: markActive stamps when activity was
 * first and last seen, isFresh compares the latest stamp against a timeout, and close and
 * resetConnection tear the socket down and clear that state. All stamps come from elapsedRealtime,
 * so they keep counting through sleep and ignore wall-clock changes.
 */
package app.voice.room

import android.os.SystemClock
import okhttp3.OkHttpClient
import okhttp3.WebSocket

class ConnectionGuard(
    val clientConfig: () -> Unit,
    val timer: ZegoLoginFailureAction,
    val reporter: (Int?, String?) -> Unit
) {
    var socket: WebSocket? = null
    var session: OkHttpClient? = null
    val lock = Any()

    @Volatile
    var firstSeenAt: Long = 0L

    @Volatile
    var lastSeenAt: Long = 0L

    @Volatile
    var fastTimeout: Boolean = false

    var closed = false

    /** Where the socket's messages go (PongAwareSocketListener hands each one on); LantaRenSocket sets it on connect. */
    var delegate: (String) -> Unit = {}

    companion object {
        fun markActive(guard: ConnectionGuard) {
            val now = SystemClock.elapsedRealtime()
            // firstSeenAt is set only once after each reset; lastSeenAt moves on every call.
            if (guard.firstSeenAt <= 0L) {
                guard.firstSeenAt = now
            }
            guard.lastSeenAt = now
        }
    }

    fun close(reason: String) {
        synchronized(lock) {
            closed = true
            try {
                // Code 1000 is the normal-closure status.
                socket?.close(1000, reason)
            } catch (_: Exception) {
            }
            // With no socket there is no close handshake to wait for, so state is cleared at once.
            if (socket == null) {
                resetConnection(closeSession = true)
            }
        }
    }

    fun resetConnection(closeSession: Boolean) {
        try {
            if (closeSession) {
                socket?.cancel()
            }
        } catch (_: Exception) {
        } finally {
            // Cleared in finally so a throwing cancel still leaves no socket behind.
            socket = null
        }
        session = null
        firstSeenAt = 0L
        lastSeenAt = 0L
        fastTimeout = false
    }

    fun isFresh(timeoutMs: Long): Boolean {
        if (socket == null) return false
        // lastSeenAt wins once set; firstSeenAt covers the gap before it.
        val last = lastSeenAt.takeIf { it > 0 } ?: firstSeenAt
        // No activity recorded yet counts as fresh.
        if (last <= 0L) return true
        // Example: timeoutMs 30000 with fastTimeout caps the limit at 22000, so a gap of 25000 ms
        // gives false.
        val limit = if (fastTimeout) minOf(timeoutMs, 22_000L) else timeoutMs
        return SystemClock.elapsedRealtime() - last <= limit
    }
}
