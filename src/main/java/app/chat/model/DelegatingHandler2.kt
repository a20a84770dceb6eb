package app.chat.model

import android.os.SystemClock
import app.core.refresh.PullRefreshController

/**
 * DelegatingHandler's pull-refresh timer pause of another version, moved here unchanged: it reads a
 * PullRefreshController with a tick runnable, pause state, timer and pause callback, which the program's
 * controller does not have. Nothing calls it. Kept out of the build, under its own name so the two never meet.
 */
class DelegatingHandler2(val delegate: Any, val kind: Int) {
    fun pauseTimer() {
        val controller = delegate as PullRefreshController
        val handler = controller.handler
        handler.removeCallbacks(controller.tickRunnable)
        controller.isPaused = true
        // Records the pause moment on the uptime clock, which does not advance during deep sleep.
        controller.pausedAt = SystemClock.uptimeMillis()
        controller.updateState(true)
        controller.timer.pause()
        controller.onPaused.invoke()
    }
}
