package app.fade

import android.animation.ValueAnimator
import android.view.View
import app.ui.animation2.ViewAnimationUpdater
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Fades [fadeView] to a target alpha; the running fade's updater (kind 7) writes each frame's alpha. */
class ViewFader(val fadeView: View) {

    companion object {
        private val runningFades = WeakHashMap<View, WeakReference<ValueAnimator>>()

        /** Animates [view]'s alpha from its current value to [alpha] over [durationMs]. */
        fun fade(view: View, alpha: Float, durationMs: Long) {
            view.animate().cancel()
            runningFades[view]?.get()?.cancel()
            val animator = ValueAnimator.ofFloat(view.alpha, alpha)
            animator.duration = durationMs
            animator.addUpdateListener(ViewAnimationUpdater(ViewFader(view), 7))
            runningFades[view] = WeakReference(animator)
            animator.start()
        }
    }
}
