package app.chat.model

import android.os.SystemClock
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import app.core.refresh.PullRefreshController
import com.solvifen.app.feature.ticket_exchange.FendeViaActivity

/**
 * DelegatingHandler's pull-refresh timer pause of another version: it reads a
 * PullRefreshController with a tick runnable, pause state, timer and pause callback, which the program's
 * controller does not have. Nothing calls it. Kept out of the build, under its own name so the two never meet.
 * Also its insets kind 8 (the ticket exchange screen's toolbar): it reads
 * FendeViaActivity's binding as public with a toolbar, which the program's screen keeps private and without one,
 * and no file builds that kind (the screen sets its own insets listener).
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

    fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val topInset =
            insets.getInsets(1).top
        val activity = delegate as FendeViaActivity
        val toolbar = activity.binding.toolbar as Toolbar
        toolbar.setPadding(
            toolbar.getPaddingLeft(),
            topInset,
            toolbar.getPaddingRight(),
            toolbar.getPaddingBottom()
        )
        val toolbarHeight =
            (56f * activity.getResources().displayMetrics.density).toInt()
        val layoutParams = toolbar.layoutParams
        val targetHeight = toolbarHeight + topInset
        // Only reassigns layout params when the height changes, avoiding a relayout on
        // every insets pass.
        if (layoutParams.height != targetHeight) {
            layoutParams.height = targetHeight
            toolbar.setLayoutParams(layoutParams)
        }
        return insets
    }
}
