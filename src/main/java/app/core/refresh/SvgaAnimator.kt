package app.core.refresh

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

    /**
     * Animates the view to translation [targetX] and alpha [targetAlpha] over [duration] and
     * returns when it ends or is cancelled. Nothing runs while [gate] is false.
     */
    suspend fun animate(
        targetX: Float,
        targetAlpha: Float,
        duration: Long,
        interpolator: TimeInterpolator,
        gate: () -> Boolean,
    ) {
        if (!gate()) return
        suspendCancellableCoroutine<Unit> { cont ->
            val animation = view.animate()
                .translationX(targetX)
                .alpha(targetAlpha)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .withEndAction { if (cont.isActive) cont.resume(Unit) }
            cont.invokeOnCancellation { view.post { animation.cancel() } }
            animation.start()
        }
    }
}
