package ticker

import android.view.Choreographer
import android.view.View

/**
 * One frame clock for animated badges: every registered view is redrawn each frame while any is
 * registered (views add themselves while attached and animated, then [ensureRunning]).
 */
object AnimationTicker : Choreographer.FrameCallback {
    val views: MutableSet<View> = LinkedHashSet()
    private var running = false

    fun ensureRunning() {
        if (running || views.isEmpty()) return
        running = true
        Choreographer.getInstance().postFrameCallback(this)
    }

    fun unregister(view: View) {
        views.remove(view)
    }

    override fun doFrame(frameTimeNanos: Long) {
        running = false
        // A view that left its window without unregistering is dropped here.
        views.removeAll { !it.isAttachedToWindow }
        for (view in views) view.invalidate()
        ensureRunning()
    }
}
