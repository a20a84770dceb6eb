/*
 * Tilts and lifts an image in step with a float animator.
 */
package app.voice.profile

import android.animation.ValueAnimator
import android.widget.ImageView

class WobbleAnimListener(
    private val view: ImageView,
    private val lift: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val t = animation.animatedValue as Float
        // At t = 0 the rotation is -3 degrees; at t = 1 it is +3 degrees and the view sits lift
        // pixels higher.
        view.rotation = -3f + 6f * t
        view.translationY = -lift * t
    }
}
