/*
 * Ends a step transition on the activity: when the animation finishes, it clears the transitioning
 * flag and writes a debug line with the step it was created for.
 */
package app.onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity

/**
 * Clears the activity's transition flag when a step transition animation ends.
 */
class TransitionEndListener(
    private val activity: CompleteProfileActivity,
    private val step: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.isTransitioning = false
        logD { OnboardingLog.buildLogMessage(AnalyticsCategory.ANIMATION, "step.transition.end", mapOf("step" to step)) }
    }
}
