/*
 * Tracks one drag on the owner's sheetView, moving it down with the finger. On release it either
 * dismisses the sheet or animates it back to zero. SheetSwipeCallback calls onDragStart on DOWN,
 * onDragMove and onDragEnd after takeover, and resetTracking for gestures that end without one. It
 * also sets dragging itself.
 */
package app.sheet

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.VelocityTracker
import app.ui.animation2.ViewAnimationUpdater

/** Инкапсулирует логику свайп-закрытия bottom sheet. */
class SwipeDragTracker(
    val owner: CategoryPickerFragment,
    val dismissThreshold: Float,
    val maxTranslation: Float
) {
    var startY = 0f
    var startTranslation = 0f
    var velocityTracker: VelocityTracker? = null
    var dragging = false

    fun onDragStart(event: MotionEvent) {
        owner.sheetAnimator?.cancel()
        startY = event.rawY
        startTranslation = owner.sheetView?.translationY ?: 0f
        dragging = false
        velocityTracker?.recycle()
        velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }
    }

    fun onDragMove(event: MotionEvent) {
        val view = owner.sheetView ?: return
        velocityTracker?.addMovement(event)
        val dy = event.rawY - startY
        // Upward motion is ignored and downward motion is damped. For example, 100 px of finger
        // travel from translation 0 moves the sheet 60 px, capped at maxTranslation.
        val adjustedDy = if (dy < 0f) 0f else dy * 0.6f
        val newTranslation = startTranslation + adjustedDy
        view.translationY = newTranslation.coerceIn(0f, maxTranslation)
    }

    fun onDragEnd(event: MotionEvent) {
        val view = owner.sheetView
        if (view == null) { resetTracking(); return }
        velocityTracker?.addMovement(event)
        velocityTracker?.computeCurrentVelocity(1000)
        val velY = velocityTracker?.yVelocity ?: 0f
        resetTracking()

        // Distance past dismissThreshold or a downward fling faster than 1400 px/s dismisses the
        // sheet. Velocity is read before resetTracking recycles the tracker.
        if (view.translationY > dismissThreshold || velY > 1400f) {
            owner.dismissSheet()
        } else {
            val animator = ValueAnimator.ofFloat(view.translationY, 0f).apply {
                duration = 220
                addUpdateListener(ViewAnimationUpdater(view, 27))
            }
            animator.start()
            // Kept so the next onDragStart can cancel a settle animation that is still running.
            owner.sheetAnimator = animator
        }
    }

    fun resetTracking() {
        velocityTracker?.recycle()
        velocityTracker = null
        dragging = false
    }
}
