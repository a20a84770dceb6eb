package app.voice.profile

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import kotlin.math.min

/**
 * A circle filled with a sweep gradient, re-anchored to the bounds on every
 * resize so it turns around the circle's center.
 */
class SweepRingDrawable(private val colors: IntArray) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Angle in degrees where the first color begins, measured clockwise from the positive x axis.
     */
    private val startAngle = 200f

    override fun onBoundsChange(bounds: Rect) {
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        // Built here rather than in draw so the shader is allocated only when the bounds change.
        val shader = SweepGradient(cx, cy, colors, null)
        // SweepGradient starts at 3 o'clock; rotating by 200 degrees about the center
        // moves the seam to the start angle.
        shader.setLocalMatrix(Matrix().apply { setRotate(startAngle, cx, cy) })
        paint.shader = shader
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Radius uses the shorter side so the circle fits inside non-square bounds.
        canvas.drawCircle(
            bounds.exactCenterX(),
            bounds.exactCenterY(),
            min(bounds.width(), bounds.height()) / 2f,
            paint,
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
