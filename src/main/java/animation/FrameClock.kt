package animation

import android.view.Choreographer
import app.voice.room.FrameCallbackDispatcher

/**
 * One Choreographer frame loop for the card table: registered [FrameCallback]s are stepped each
 * frame (FrameCallbackDispatcher's frame-clock branch) with the time in milliseconds since the
 * clock was made, until they report that nothing moves. Callbacks added or removed while the
 * clock dispatches wait in [deferredCallbacks] and [removedCallbacks].
 */
class FrameClock(val choreographer: Choreographer? = Choreographer.getInstance()) {
    val startTimeNanos = System.nanoTime()
    var startNanos = 0L
    var elapsedMs = 0f
    var frameScheduled = false
    var dispatching = false
    val callbacks = ArrayList<FrameCallback>()
    val removedCallbacks = ArrayList<FrameCallback>()
    val deferredCallbacks = ArrayList<FrameCallback>()
    var springState: DampingConfig? = null
    val frameRunnable = FrameCallbackDispatcher(this, 6)

    /** Milliseconds since the clock was made, on the same scale as the frames' time. */
    fun now(): Float = ((System.nanoTime() - startTimeNanos) / 1_000L).toFloat() / 1_000f

    fun addCallback(callback: FrameCallback) {
        if (dispatching) {
            removedCallbacks.remove(callback)
            if (callback !in deferredCallbacks) deferredCallbacks.add(callback)
        } else if (callback !in callbacks) {
            callbacks.add(callback)
        }
        val choreographer = choreographer
        if (!frameScheduled && choreographer != null) {
            frameScheduled = true
            choreographer.postFrameCallback(frameRunnable)
        }
    }
}
