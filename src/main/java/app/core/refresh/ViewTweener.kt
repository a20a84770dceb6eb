/*
 * Tweens a view's alpha, uniform scale and translationX by counting Choreographer ticks at 30 or
 * 60 per second, chosen by low-power mode. animate captures the current values as starting points,
 * turns the duration into a whole number of ticks and posts the callback. doFrame advances only
 * when the tick changes and sets only the properties given a non-null target. On completion it
 * clears running before invoking onEnd, while cancel removes the callback and drops onEnd without
 * calling it.
 */
package app.core.refresh

import android.animation.TimeInterpolator
import android.view.Choreographer
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import devicestate.DevicePerformance

internal class ViewTweener(private val view: View) : Choreographer.FrameCallback {
    companion object {
        private val DEFAULT_INTERPOLATOR = AccelerateDecelerateInterpolator()
    }

    private var running = false
    private var durationFrames = 1
    private var use30Fps = true

    private var startFrameTime = Long.MIN_VALUE
    private var lastFrameTime = Long.MIN_VALUE

    private var startAlpha = 0f
    private var endAlpha: Float? = null

    private var startScaleX = 1f
    private var endScaleX: Float? = null

    private var startTranslationX = 0f
    private var endTranslationX: Float? = null

    private var interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
    private var onEnd: (() -> Unit)? = null

    fun animate(endAlpha: Float? = null, endScaleX: Float? = null, endTranslationX: Float? = null, durationMs: Long, interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR, onEnd: (() -> Unit)? = null) {
        // Cancelling first means a running tween's onEnd is discarded, and the new tween starts
        // from the current, possibly mid-tween, values.
        cancel()

        startAlpha = view.alpha
        startScaleX = view.scaleX
        startTranslationX = view.translationX

        this.endAlpha = endAlpha
        this.endScaleX = endScaleX
        this.endTranslationX = endTranslationX
        this.interpolator = interpolator

        use30Fps = DevicePerformance.isLowPowerMode(view.context)
        val fps = if (use30Fps) 30 else 60
        // Ceiling division: 250 ms at 30 fps gives (7500+999)/1000 = 8 ticks, and 0 ms still gives
        // 1.
        durationFrames = ((durationMs * fps + 999) / 1000).toInt().coerceAtLeast(1)

        startFrameTime = Long.MIN_VALUE
        lastFrameTime = Long.MIN_VALUE

        this.onEnd = onEnd
        running = true
        Choreographer.getInstance().postFrameCallback(this)
    }

    fun cancel() {
        if (!running) return
        running = false
        onEnd = null
        Choreographer.getInstance().removeFrameCallback(this)
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!running) return

        val fps = if (use30Fps) 30L else 60L
        val frame = (frameTimeNanos * fps) / 1_000_000_000L

        // The first callback only anchors the tick, so properties start changing on the next tick.
        if (startFrameTime == Long.MIN_VALUE) {
            startFrameTime = frame
            lastFrameTime = frame
        }

        if (frame != lastFrameTime) {
            lastFrameTime = frame
            var t = (frame - startFrameTime).toFloat() / durationFrames.toFloat()
            // Ticks can be skipped, so t is capped to land exactly on the targets.
            if (t > 1f) t = 1f

            val interp = interpolator.getInterpolation(t)

            endAlpha?.let {
                view.alpha = startAlpha + (it - startAlpha) * interp
            }
            endScaleX?.let {
                // The scaleX target drives both axes.
                val s = startScaleX + (it - startScaleX) * interp
                view.scaleX = s
                view.scaleY = s
            }
            endTranslationX?.let {
                view.translationX = startTranslationX + (it - startTranslationX) * interp
            }

            // running and onEnd are cleared before the call, so onEnd can start a new tween that
            // is not cancelled by this one.
            if (t >= 1f) {
                running = false
                val end = onEnd
                onEnd = null
                end?.invoke()
                return
            }
        }

        // The callback is re-posted every vsync, including ones where the tick did not change.
        Choreographer.getInstance().postFrameCallback(this)
    }
}
