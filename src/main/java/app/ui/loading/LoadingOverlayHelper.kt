package app.ui.loading

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import app.ui.animation.ViewAction
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView

object LoadingOverlayHelper {
    fun showLoading(view: View?) {
        if (view == null) return
        // Repeated shows would otherwise leave earlier 12 s and 30 s actions pending, firing
        // against the new display.
        cancelTimeouts(view)

        view.visibility = View.VISIBLE
        view.alpha = 1f
        view.isClickable = true
        view.isFocusable = true

        when (view) {
            is LoadingOverlayView -> view.startTimers()
            else -> {
                // Vistas genéricas: acciones programadas a los 12 s y a los 30 s
                val softTimeout = ViewAction(view, 4)
                // The runnable is kept in a view tag so cancelTimeouts can remove exactly this
                // callback later.
                view.setTag(R.id.overlay_running_soft_timeout, softTimeout)
                mainHandler.postDelayed(softTimeout, 12000L)

                val hardTimeout = ViewAction(view, 5)
                view.setTag(R.id.overlay_running_hard_timeout, hardTimeout)
                mainHandler.postDelayed(hardTimeout, 30000L)
            }
        }

        if (view.isAttachedToWindow) {
            view.bringToFront()
        } else {
            // bringToFront only matters once attached, so it is deferred to the view's own queue.
            view.post(ViewAction(view, 3))
        }
    }

    fun hideLoading(view: View?) {
        if (view == null) return
        (view as? LoadingOverlayView)?.stopTimers()
        cancelTimeouts(view)
        // Drops an error state's retry tap (showError); this also marks the view clickable, undone below.
        view.setOnClickListener(null)
        view.isClickable = false
        view.isFocusable = false
        view.visibility = View.GONE
        view.alpha = 1f
    }

    fun cancelTimeouts(view: View) {
        (view.getTag(R.id.overlay_running_soft_timeout) as? Runnable)?.let(mainHandler::removeCallbacks)
        view.setTag(R.id.overlay_running_soft_timeout, null)

        (view.getTag(R.id.overlay_running_hard_timeout) as? Runnable)?.let(mainHandler::removeCallbacks)
        view.setTag(R.id.overlay_running_hard_timeout, null)
    }

    suspend fun <T> runWithLoading(view: View, block: suspend () -> T): T {
        showLoading(view)
        // finally guarantees the overlay is hidden even if the block throws or the coroutine is
        // cancelled.
        try {
            return block()
        } finally {
            hideLoading(view)
        }
    }

    /**
     * The overlay's error state (the relations pages): the loading timeouts stop, [message] is shown
     * as a toast when there is one, and the overlay stays up until a tap runs [onRetry] once.
     */
    fun showError(view: View?, message: String?, onRetry: () -> Unit) {
        if (view == null) return
        cancelTimeouts(view)
        view.visibility = View.VISIBLE
        (view as? LoadingOverlayView)?.stopTimers()
        view.alpha = 1f
        if (!message.isNullOrBlank()) Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show()
        view.setOnClickListener {
            it.setOnClickListener(null)
            onRetry()
        }
    }

    /**
     * Bound to the main looper, so the delayed actions run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
}
