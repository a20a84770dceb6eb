/*
 * Redraws registered views from one Choreographer callback. requestFrame posts the callback at
 * most once, and only while the view set is non-empty. Each frame invalidates the visible views
 * only when the 30-per-second tick changes, then posts itself again.
 */
package app.text

import android.view.Choreographer
import android.view.View
import app.core.refresh.postFrameDelayed

// Shared frame clock for all animated TextViews; invalidates them at most 30 times per second.
internal object ShimmerFrameDriver : Choreographer.FrameCallback {
    val views = LinkedHashSet<View>()
    private var frameScheduled = false
    private var lastTick = -1L

    fun requestFrame() {
        if (frameScheduled || views.isEmpty()) return
        frameScheduled = true
        Choreographer.getInstance().postFrameCallback(this)
    }

    fun unregisterView(view: View) {
        views.remove(view)
    }

    override fun doFrame(frameTimeNanos: Long) {
        frameScheduled = false

        // The tick is frame time in thirtieths of a second; e.g. 1.5e9 ns gives 45. Because also
        // is inline, the return below leaves doFrame itself, so nothing is posted again once no
        // registered view is visible.
        val tick = ((frameTimeNanos * 30) / 1_000_000_000L).also { t ->
            val tickChanged = t != lastTick
            var hasVisibleView = false
            for (view in views) {
                if (!view.isShown || view.windowVisibility != View.VISIBLE) continue
                hasVisibleView = true
                if (tickChanged) {
                    view.invalidate()
                }
            }

            if (tickChanged) {
                lastTick = t
            }

            if (!hasVisibleView) return
        }

        if (!frameScheduled) {
            frameScheduled = true
            postFrameDelayed(this, frameTimeNanos)
        }
    }
}
