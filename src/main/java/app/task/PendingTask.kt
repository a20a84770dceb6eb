package app.task

import android.view.View

/**
 * A step queued on a view to run after [delayMs] (an entrance card's exit after its hold time).
 * [cancel] takes it off the view's queue and stops the view's running animation, so a reset
 * leaves no step behind.
 */
class PendingTask(val view: View, val step: Runnable, val delayMs: Long) {
    init {
        view.postDelayed(step, delayMs)
    }

    fun cancel() {
        view.removeCallbacks(step)
        view.animate().cancel()
    }
}
