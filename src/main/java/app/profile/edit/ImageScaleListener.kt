/*
 * Applies pinch zoom to two kinds of image view. For type 0, the SquareCropImageView's
 * initialScale is the running scale. It is multiplied by each scale factor, clamped between
 * fitScale and maxScale, and the resulting ratio is applied to cropMatrix around the pinch focus
 * before re-centring. Any other type treats the view as a ZoomableImageView: currentScale is
 * clamped between 1 and maxScale, and userMatrix changes only when that ratio differs from 1.
 */
package app.profile.edit

import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import com.solvifen.app.core.image.ZoomableImageView
import com.solvifen.app.feature.profile.edit.SquareCropImageView

class ImageScaleListener(
    private val target: AppCompatImageView,
    private val type: Int,
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return when (type) {
            0 -> {
                val scaleFactor = detector.scaleFactor
                val view = target as SquareCropImageView
                val rawScale = view.initialScale * scaleFactor
                val minScale = view.fitScale
                val maxScale = view.maxScale
                // coerceIn throws when its minimum exceeds its maximum, so fitScale wins outright
                // in that case.
                val clampedScale = if (minScale > maxScale) {
                    minScale
                } else {
                    // Example: initialScale 2, factor 1.5 gives a raw scale of 3. With maxScale
                    // 2.5 it is clamped to 2.5, so the matrix is scaled by 1.25.
                    rawScale.coerceIn(minScale, maxScale)
                }
                val currentScale = view.initialScale
                // The check against 0 avoids dividing by zero, and the matrix is then left
                // unchanged.
                val relativeScale = if (currentScale > 0f) clampedScale / currentScale else 1f
                view.initialScale = clampedScale
                view.cropMatrix
                    .postScale(relativeScale, relativeScale, detector.focusX, detector.focusY)
                view.applyCenteringTranslation()
                view.invalidate()
                true
            }

            else -> {
                val view = target as ZoomableImageView
                if (!view.hasDrawable) {
                    return false
                }
                val nextScale = (view.currentScale * detector.scaleFactor).coerceIn(
                    1f,
                    view.maxScale
                )
                val currentScale = view.currentScale
                val relativeScale = if (currentScale > 0f) nextScale / currentScale else 1f
                // When the scale is pinned at 1 or maxScale, the ratio is 1, and both the stored
                // scale and the matrix stay as they are.
                if (relativeScale != 1f) {
                    view.currentScale = nextScale
                    view.userMatrix
                        .postScale(relativeScale, relativeScale, detector.focusX, detector.focusY)
                    view.updateImageMatrix()
                }
                true
            }
        }
    }
}
