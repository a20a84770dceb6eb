package app.dispatch3

import android.view.Choreographer

/**
 * The frame loop of the equalizer bars: each attached EqualizerBarsView is on [pendingCallbacks],
 * and one EqualizerFrameCallback at a time is posted to the Choreographer; it redraws them and
 * posts itself again until the list is empty.
 */
object FrameScheduler {
    @JvmField
    val pendingCallbacks = ArrayList<Any>()

    /** True while a frame callback is posted. */
    @JvmField
    var scheduled = false

    /** The 1/30 s slot of the last redraw. */
    @JvmField
    var lastFrameTime = 0L

    @JvmStatic
    fun scheduleFrame() {
        if (scheduled) return
        scheduled = true
        Choreographer.getInstance().postFrameCallback(EqualizerFrameCallback())
    }
}
