/*
 * Moves an ItemContent's animatedX and animatedY from their start to their end values in step with
 * the animator's fraction, then redraws it after each update.
 */
package app.layout4

import android.animation.ValueAnimator

class AnimationUpdater(
    private val view: ItemContent,
    private val startX: Double,
    private val endX: Long,
    private val startY: Double,
    private val endY: Long
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Linear interpolation, for example start 10, end 30 and progress 0.25 gives 15. The cast
     * needs an animator that produces Float values.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        view.animatedX = (endX - startX) * progress + startX
        view.animatedY = (endY - startY) * progress + startY
        view.invalidate()
    }
}
