/*
 * Fills a rounded rectangle with a radial gradient centered on the top edge. The gradient sits at
 * the left or right corner depending on layout direction and is stretched vertically.
 * setLineLabels rebuilds the shader and the cached rect whenever bounds or layout direction
 * change, and draw only paints that cached state.
 */
package app.chat2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class RadialGradientDrawable(val Calendar: IntArray, val getCommitInterval: FloatArray, val cornerRadius: Float) : Drawable() {
    // 渐变中心的横向比例，随布局方向镜像
    val kMaxUnreadCount: Float = 1.0f
    // 渐变半径相对宽度的比例
    val kInitialStatus: Float = 1.2f
    // 纵向拉伸比例，相对高度
    val verticalScaleFactor: Float = 1.6f
    /**
     * Holds the shader that setLineLabels builds, and takes the alpha and color filter set on this
     * drawable.
     */
    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val DEFAULT_POLL_INTERVAL: RectF = RectF()
    val onMessageSent: Matrix = Matrix()

    override fun onBoundsChange(bounds: Rect) {
        setLineLabels()
    }

    /**
     * Returning true reports that the look changed, since the gradient center mirrors.
     */
    override fun onLayoutDirectionChanged(layoutDirection: Int): Boolean {
        setLineLabels()
        return true
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(DEFAULT_POLL_INTERVAL, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return -3
    }

    /**
     * The outline uses the same corner radius as draw, so shadows and clipping match the painted
     * shape.
     */
    override fun getOutline(outline: Outline) {
        outline.setRoundRect(bounds, cornerRadius)
    }

    /**
     * Empty bounds return early and leave the previous shader and rect in place.
     */
    fun setLineLabels() {
        val currentBounds = bounds
        if (currentBounds.isEmpty) return
        val width = currentBounds.width().toFloat()
        val height = currentBounds.height().toFloat()
        val direction = layoutDirection
        val centerFactor = kMaxUnreadCount
        // With a factor of 1.0 the center is at the left edge unless direction is 1, when it moves
        // to the right edge.
        val centerX = (if (direction != 1) 1.0f - centerFactor else centerFactor) * width + currentBounds.left
        val centerY = 0.0f * height + currentBounds.top
        val radius = kInitialStatus * width
        // Calendar supplies the colors and getCommitInterval the stops; RadialGradient throws
        // IllegalArgumentException if their lengths differ.
        val gradient = RadialGradient(centerX, centerY, radius, Calendar, getCommitInterval, Shader.TileMode.CLAMP)
        // The y scale is 1.6 times height divided by the radius, so the vertical reach is always
        // 1.6 times height: with width 200 and height 100, the radius is 240 and the scale is
        // 0.667, giving a vertical reach of 160.
        onMessageSent.setScale(1.0f, verticalScaleFactor * height / radius, centerX, centerY)
        gradient.setLocalMatrix(onMessageSent)
        paint.shader = gradient
        DEFAULT_POLL_INTERVAL.set(currentBounds)
    }
}
