package app.gift.socket

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A room socket's main-thread work (LantaRenSocket.mainThread): blocks posted here run on the main thread in order,
 * and [cancelPending] drops the ones that have not run yet (a server close cancels what the socket queued before it).
 */
class MainThreadQueue {
    private val handler = Handler(Looper.getMainLooper())
    private val token = Any()

    fun post(block: () -> Unit) {
        handler.postAtTime(block, token, SystemClock.uptimeMillis())
    }

    fun cancelPending() {
        handler.removeCallbacksAndMessages(token)
    }
}
