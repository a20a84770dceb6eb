package app.core.refresh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.view.View
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Moves and fades one view (an SVGA banner) with one property animation at a time. */
class SvgaAnimator(private val view: View) {

    /** Stops the running animation where it is. */
    fun cancel() {
        view.animate().cancel()
    }

    /** Slides the view from where it stands to translation [translationX] over [durationMs], without waiting. */
    fun animate(translationX: Float, durationMs: Long, interpolator: TimeInterpolator) {
        view.animate().translationX(translationX).setDuration(durationMs).setInterpolator(interpolator).start()
    }

    /**
     * Slides the view from translation [fromX] to [toX] over [duration] and returns when it ends or
     * is cancelled; [onEnd] runs once the slide has ended, not after a cancel.
     */
    suspend fun animate(
        fromX: Float,
        toX: Float,
        duration: Long,
        interpolator: TimeInterpolator,
        onEnd: () -> Unit,
    ) {
        val ended = suspendCancellableCoroutine<Boolean> { cont ->
            view.translationX = fromX
            val animation = view.animate()
                .translationX(toX)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .withEndAction { if (cont.isActive) cont.resume(true) }
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        if (cont.isActive) cont.resume(false)
                    }
                })
            cont.invokeOnCancellation { view.post { animation.cancel() } }
            animation.start()
        }
        if (ended) onEnd()
    }
}
