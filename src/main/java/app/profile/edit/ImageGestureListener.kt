/*
 * Turns taps and drags into image moves for two kinds of view, chosen by type. Type 0 pans a
 * SquareCropImageView's crop matrix and then re-centres it. Type 1 drives a ZoomableImageView: a
 * drag pans the image while zoomed, and otherwise starts a vertical swipe-to-dismiss. A single tap
 * runs the view's callback, and a double tap switches the zoom in or out. Any other type uses the
 * GestureDetector defaults.
 */
package app.profile.edit

import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import com.solvifen.app.core.image.ZoomableImageView
import com.solvifen.app.feature.profile.edit.SquareCropImageView
import kotlin.math.abs

class ImageGestureListener(
    private val target: KeyEvent.Callback,
    private val type: Int,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapUp(e: MotionEvent): Boolean = when (type) {
        else -> super.onSingleTapUp(e)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return when (type) {
            0 -> {
                val view = target as SquareCropImageView
                // Scroll distances are the previous position minus the new one, so they are
                // negated to move the image with the finger.
                view.cropMatrix.postTranslate(-distanceX, -distanceY)
                view.applyCenteringTranslation()
                view.invalidate()
                true
            }

            1 -> {
                val view = target as ZoomableImageView
                if (!view.hasDrawable) {
                    return false
                }
                // A scale within 1% of 1 counts as not zoomed, so a scale left just above 1 by
                // float rounding does not block swipe-to-dismiss.
                if (view.currentScale > 1.01f) {
                    view.userMatrix.postTranslate(-distanceX, -distanceY)
                    view.updateImageMatrix()
                    return true
                }
                if (!view.swipeToDismissEnabled) {
                    return false
                }
                val dy = e2.y - view.touchStartY
                // If the down event is missing, dx becomes 0, and only the vertical movement
                // decides.
                val dx = e2.x - (e1?.x ?: e2.x)
                // A drag starts only once the vertical travel reaches touchSlop and is larger than
                // the horizontal travel (dy 30, dx 10, slop 24 starts one). After that, isDragging
                // keeps every later scroll in the dismiss path.
                if (view.isDragging || (abs(dy) >= view.touchSlop && abs(dy) > abs(dx))) {
                    view.isDragging = true
                    view.dismissOffsetY = dy
                    view.updateDismissProgress()
                    true
                } else {
                    false
                }
            }

            else -> super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    override fun onDown(e: MotionEvent): Boolean = when (type) {
        // Every down is claimed for the zoomable view, so the scroll and tap callbacks for the
        // rest of the gesture are handled here.
        1 -> true
        else -> super.onDown(e)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean = when (type) {
        1 -> {
            val onSingleTap = (target as ZoomableImageView).onSingleTap
            onSingleTap?.invoke()
            true
        }

        else -> super.onSingleTapConfirmed(e)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return when (type) {
            1 -> {
                val view = target as ZoomableImageView
                if (!view.hasDrawable) {
                    return false
                }
                if (view.currentScale > 1.01f) {
                    view.animateScaleTo(1f, e.x, e.y)
                } else {
                    val maxScale = view.maxScale
                    // Zooming in targets maxScale but at most 2.5: with maxScale 4 it goes to 2.5,
                    // and with maxScale 2 it goes to 2.
                    val nextScale = maxScale.coerceAtMost(2.5f)
                    view.animateScaleTo(nextScale, e.x, e.y)
                }
                true
            }

            else -> super.onDoubleTap(e)
        }
    }
}
