/*
 * Drives a view's translation from a ValueAnimator's animated value. X and Y oscillate around
 * fixed base offsets with separate amplitudes.
 */
package app.profile.ui

import android.animation.ValueAnimator
import android.widget.LinearLayout
import kotlin.math.sin

class FloatingViewAnimationListener(
    private val view: LinearLayout,
    private val baseTranslationX: Float,
    private val amplitudeX: Float,
    private val baseTranslationY: Float,
    private val amplitudeY: Float
) : ValueAnimator.AnimatorUpdateListener {

    // Moves the view along a figure-eight around its base position
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The cast throws unless the animator produces Float values.
        val animatedValue = animator.animatedValue as Float
        // The value is used directly as an angle, so animating 0 to 2π gives one full loop.
        val radians = animatedValue.toDouble()
        view.translationX = baseTranslationX + (sin(radians) * amplitudeX).toFloat()
        // At value π/2, X reaches base plus amplitudeX while sin(π) puts Y back at its base.
        view.translationY = baseTranslationY + (sin(radians * 2.0) * amplitudeY).toFloat()
    }
}
