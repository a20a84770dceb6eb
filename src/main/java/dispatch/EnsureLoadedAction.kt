/*
 * Runs a task chosen by an integer code. For code 19 it starts an endless, linear, 2.2-second
 * animation on a visible, attached badge layout. The animator and the badge's starting translation
 * are stored on the UserHomeActivity passed as second. Other codes do nothing.
 */
package dispatch

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import app.profile.ui.FloatingViewAnimationListener
import com.solvifen.app.feature.profile.userhome.UserHomeActivity

/** Runnable whose work is picked by [kind], acting on [first] and [second]. */
class EnsureLoadedAction(val first: Any?, val kind: Int, val second: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // Only code 19 does anything; any other kind falls through the when, and run returns
            // without effect.
            19 -> {
                val badge = first as LinearLayout
                // A detached or hidden badge gets no animation.
                if (badge.visibility == View.VISIBLE && badge.isAttachedToWindow) {
                    val activity = second as UserHomeActivity
                    // A stored animator means one already exists, so calling run again does not
                    // stack a second animator.
                    if (activity.infinityAnimator == null) {
                        val density = badge.resources.displayMetrics.density
                        val translationX = badge.translationX
                        val translationY = badge.translationY
                        // The base translation is saved on the activity before the animation
                        // starts moving the badge.
                        activity.cpBaseTranslationX = translationX
                        activity.cpBaseTranslationY = translationY
                        // one full cycle (2π) per repeat
                        val animator = ValueAnimator.ofFloat(0.0f, 6.2831855f)
                        animator.duration = 2200L
                        animator.interpolator = LinearInterpolator()
                        // The animation repeats until it is cancelled.
                        animator.repeatCount = ValueAnimator.INFINITE
                        animator.addUpdateListener(
                            FloatingViewAnimationListener(badge, translationX, density * 1.6f, translationY, density * 2.0f)
                        )
                        animator.start()
                        activity.infinityAnimator = animator
                    }
                }
            }
        }
    }
}
