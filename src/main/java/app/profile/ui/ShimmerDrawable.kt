/*
 * Fills its bounds with a four-color vertical gradient. The shader is rebuilt whenever the bounds
 * change, so the gradient always runs from the top edge to the bottom edge.
 */
package app.profile.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

class ShimmerDrawable : Drawable() {
    private val paint = Paint()

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, paint)
    }

    /**
     * Alpha and color filter calls are ignored, so fading the drawable through setAlpha has no
     * effect.
     */
    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * The shader is set only here, so the paint has no gradient until bounds are first assigned.
     */
    override fun onBoundsChange(bounds: Rect) {
        paint.shader = LinearGradient(
            0f,
            bounds.top.toFloat(),
            0f,
            bounds.bottom.toFloat(),
            intArrayOf(
                0x730E0824,
                0x260E0824,
                0x8C0E0824.toInt(),
                0xEB0E0824.toInt(),
            ),
            floatArrayOf(0.0f, 0.3f, 0.62f, 1.0f),
            Shader.TileMode.CLAMP,
        )
    }
}
