/*
 * Gives press feedback by shrinking the given layout to the set scale when a finger goes down on
 * an enabled target, then restoring it to full size on release or cancel, with an optional
 * overshoot bounce.
 */
package app.voice.profile

import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

class PressScaleListener(
    private val view: FrameLayout,
    private val scale: Float,
    private val overshoot: Boolean,
) : View.OnTouchListener {
    override fun onTouch(target: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                if (target.isEnabled) view.animate().scaleX(scale).scaleY(scale).setDuration(120).setInterpolator(null).start()
            // Release restores the scale even when the target was disabled at touch-down, so a
            // shrunken view never stays shrunk.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                view.animate().scaleX(1f).scaleY(1f).apply {
                    if (overshoot) setDuration(240).setInterpolator(OvershootInterpolator(2.5f)) else setDuration(120)
                }.start()
        }
        // Returning false leaves the event unconsumed, so the target's own click handling still
        // runs.
        return false
    }
}
