package app.layout4

import android.animation.TimeAnimator
import kotlin.jvm.internal.Ref

internal class FrameThrottleListener(
    private val view: GaugeView,
    private val lastFrame: Ref.LongRef,
    private val frameInterval: Long,
) : TimeAnimator.TimeListener {
    override fun onTimeUpdate(animation: TimeAnimator?, totalTime: Long, deltaTime: Long) {
        // With reduced effects, skip frames that come less than 33 ms after the last one
        if (view.reducedEffects && totalTime - lastFrame.element < 33L) return
        lastFrame.element = totalTime
        // The clock is frameInterval added to the animator's total elapsed time.
        view.setClock(frameInterval + totalTime)
        view.invalidate()
    }
}
