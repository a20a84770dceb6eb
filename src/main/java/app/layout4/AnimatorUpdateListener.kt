/*
 * Copies each frame's Float value from a ValueAnimator into a GaugeView, setting bounceProgress
 * for mode 0 and tiltAngle for any other mode, then invalidates the view.
 */
package app.layout4

import android.animation.ValueAnimator

internal class AnimatorUpdateListener(
    private val target: GaugeView,
    private val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                target.bounceProgress = animation.animatedValue as Float
                target.invalidate()
            }

            else -> {
                target.tiltAngle = animation.animatedValue as Float
                target.invalidate()
            }
        }
    }
}
