/*
 * Shows an image cropped to fill the view and clipped to a centred circle whose diameter is the
 * shorter side. The clip path is rebuilt in onSizeChanged and applied around the normal image
 * drawing.
 */
package app.layout4

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.widget.ImageView
import com.solvifen.app.core.ui.SafeImageView

internal class CircleImageView(context: Context) : SafeImageView(context, null) {

    private val clipPath = Path()

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
