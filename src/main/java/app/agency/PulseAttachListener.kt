/*
 * Runs an endless pulse of alpha and scale on a view for as long as it is attached, and cancels it
 * on detach. The animator lives in the view's tag under agency_red_dot_animator, which serves both
 * as the guard against a second start and as the handle for cancelling it.
 */
package app.agency

import com.solvifen.app.R
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import app.dispatch4.ReflectUtils

/** Pulses the view while it is attached; the animator is kept in the view's tag. */
class PulseAttachListener : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // A tag that is still set means a pulse is already running, so attaching again does not
        // start another.
        if (view.getTag(R.id.agency_red_dot_animator) != null) return
        view.setTag(
            R.id.agency_red_dot_animator,
            ReflectUtils.startAnimator(
                ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0.15f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1.15f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1.15f)
                ).apply {
                    // Each direction lasts 900 ms, so with REVERSE one fade-and-grow plus shrink
                    // cycle takes 1800 ms.
                    duration = 900L
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                }
            )
        )
    }

    /**
     * If the tag does not hold a ValueAnimator, nothing is cancelled.
     */
    override fun onViewDetachedFromWindow(view: View) {
        (view.getTag(R.id.agency_red_dot_animator) as? ValueAnimator)?.cancel()
        // Clearing the tag lets the next attach start a fresh pulse.
        view.setTag(R.id.agency_red_dot_animator, null)
    }
}
