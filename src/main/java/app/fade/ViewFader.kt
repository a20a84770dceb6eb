package app.fade

import android.animation.ValueAnimator
import android.view.View
import app.ui.animation2.ViewAnimationUpdater

/** Fades [fadeView] to a target alpha; the running fade's updater (kind 7) writes each frame's alpha. */
class ViewFader(val fadeView: View) {

    companion object {
        /** Animates [view]'s alpha from its current value to [alpha] over [durationMs]. */
        fun fade(view: View, alpha: Float, durationMs: Long) {
            view.animate().cancel()
            val animator = ValueAnimator.ofFloat(view.alpha, alpha)
            animator.duration = durationMs
            animator.addUpdateListener(ViewAnimationUpdater(ViewFader(view), 7))
            animator.start()
        }
    }
}
