/*
 * Animates NetworkDiagnosisActivity's two-color gradient: on each animator frame it blends both
 * fromColors entries toward the matching toColors entries, stores the pair in
 * activity.gradientColors and applies it to activity.gradientDrawable.
 */
package app.settings.about

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import com.solvifen.app.feature.settings.ui.about.NetworkDiagnosisActivity

internal class ColorTransitionListener(
    private val activity: NetworkDiagnosisActivity,
    private val evaluator: ArgbEvaluator,
    private val fromColors: IntArray,
    private val toColors: IntArray
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Both arrays need at least two entries. At fraction 0 the result is fromColors, at 1 it is
     * toColors, and at 0.5 each ARGB channel is halfway.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Blend both gradient colors toward the target colors
        activity.gradientColors = intArrayOf(
            evaluator.evaluate(animator.animatedFraction, fromColors[0], toColors[0]) as Int,
            evaluator.evaluate(animator.animatedFraction, fromColors[1], toColors[1]) as Int
        )
        activity.gradientDrawable.setColors(activity.gradientColors)
    }
}
