/*
 * Image view that clips its drawing to the largest circle centred in its bounds, unless
 * clipToOutline is set. onSizeChanged rebuilds the shared path and rect for each new size, and
 * onDraw applies that path as the canvas clip.
 */
package app.core.refresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import com.solvifen.app.core.ui.SafeImageView

/**
 * OvalImageView — içeriğini tam daire şeklinde kırpan SafeImageView
 */
class OvalImageView(context: Context) : SafeImageView(context, null, 0) {

    @JvmField
    val clipPath = Path()

    @JvmField
    val clipBounds = RectF()

    override fun onDraw(canvas: Canvas) {
        // With clipToOutline on, the view outline does the clipping and the path is skipped.
        if (clipToOutline) {
            super.onDraw(canvas)
            return
        }
        // Clip state canvas: ImageView içeriğini oval sınırlara kırp.
        val count = canvas.save()
        try {
            canvas.clipPath(clipPath)
            super.onDraw(canvas)
        } finally {
            // Calling restoreToCount in finally removes the clip even if drawing throws.
            canvas.restoreToCount(count)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Min kenarı al, oval sınırları = tam daire
        val diameter = minOf(w, h).toFloat()
        val left = (w - diameter) / 2f
        val top = (h - diameter) / 2f
        clipBounds.set(left, top, left + diameter, diameter + top)
        clipPath.reset()
        clipPath.addOval(clipBounds, Path.Direction.CW)
        clipPath.close()
    }
}
