/*
 * Recolours a LantaRenFragment cover on each animation frame. The animated fraction drives two
 * ArgbEvaluator interpolations, colors[0] toward endColor and colors[1] toward alphaIndex, and
 * both results go to setCoverColors together.
 */
package app.voice.room

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator

class ColorAnimatorListener (
    private val host: LantaRenFragment,
    private val evaluator: ArgbEvaluator,
    private val colors: IntArray,
    private val endColor: Int,
    private val alphaIndex: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values, because any other value type fails this cast.
        val t = animation.animatedValue as Float
        host.setCoverColors(
            evaluator.evaluate(
                t,
                colors[0],
                endColor
            ) as Int,
            evaluator.evaluate(
                t,
                colors[1],
                alphaIndex
            ) as Int
        )
    }
}
