package app.cybeza

import android.os.Handler
import android.os.Looper

/**
 * Background idle countdown of a voice session: after WARNING_MS without engagement the first
 * callback runs (the idle warning), after DISCONNECT_MS the second (the idle disconnect). Any
 * engagement while it runs starts the countdown again.
 */
class IdleTimer(
    private val onWarning: () -> Any?,
    private val onDisconnect: () -> Any?,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val warningTask = Runnable { onWarning() }
    private val disconnectTask = Runnable { onDisconnect() }

    @Volatile
    var running = false
        private set

    @Volatile
    var lastEngagementReason: String? = null
        private set

    fun start() {
        handler.removeCallbacks(warningTask)
        handler.removeCallbacks(disconnectTask)
        running = true
        handler.postDelayed(warningTask, WARNING_MS)
        handler.postDelayed(disconnectTask, DISCONNECT_MS)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(warningTask)
        handler.removeCallbacks(disconnectTask)
    }

    fun recordEngagement(reason: String) {
        lastEngagementReason = reason
        if (running) start()
    }

    /** The session can no longer be tracked (stopped, or no longer the pending one). */
    fun onError() = stop()

    private companion object {
        const val WARNING_MS = 5 * 60_000L
        const val DISCONNECT_MS = 10 * 60_000L
    }
}
