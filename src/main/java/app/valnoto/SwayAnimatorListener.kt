/*
 * Makes two views sway on each update of a ValueAnimator, whose animated value must be a Float
 * used as a sine phase.
 */
package app.valnoto

import android.animation.ValueAnimator
import android.view.View
import kotlin.math.sin

class SwayAnimatorListener(
    val translationView: View,
    val translationAmplitude: Float,
    val rotationView: View,
    val rotationAmplitude: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val phase = (animator.animatedValue as Float).toDouble()
        val wave = sin(phase)
        // Twice the frequency, so the vertical bob runs two cycles per sideways swing. At phase
        // π/2 the sideways offset is at its peak and the bob is at zero.
        val secondaryWave = sin(phase * 2.0)
        translationView.translationX = (translationAmplitude * wave).toFloat()
        // The tilt peaks at a fixed 4.2 degrees; rotationAmplitude scales only translationY.
        rotationView.rotation = (wave * 4.2f).toFloat()
        rotationView.translationY = (secondaryWave * rotationAmplitude).toFloat()
    }
}
