/*
 * Draws a rounded card filled with a radial gradient and lets subclasses lay out and draw extra
 * content inside its clip. Each bounds change rebuilds the clip path and the gradient shader, then
 * calls layoutContent; draw then clips to that path, fills the bounds and calls drawContent.
 * Bounds must be set before drawing, because the path and shader only exist after onBoundsChange.
 */
package app.profile.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Base drawable that fills a rounded card with a radial gradient and lets subclasses draw on top.
 */
internal abstract class GlowCardDrawable(protected val radius: Float) : Drawable() {

    protected val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = radius
    }
    protected val glowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val clipPath = Path()

    protected abstract val scale: Pair<Float, Float>
    /**
     * Must hold three colors, one for each stop at 0, 0.55 and 1 in onBoundsChange.
     */
    protected abstract val colors: IntArray

    protected open fun layoutContent(bounds: Rect, width: Float) = Unit

    protected abstract fun drawContent(canvas: Canvas, rect: Rect)

    protected fun drawGlowDot(
        canvas: Canvas,
        rect: Rect,
        normalizedX: Float,
        normalizedY: Float,
        scaleMultiplier: Float,
        color: Int,
    ) {
        glowPaint.color = color
        // Normalized 0 to 1 coordinates map into rect, so 0.5 and 0.5 put the dot at its center;
        // the dot's radius is the card radius times scaleMultiplier.
        canvas.drawCircle(
            rect.left + rect.width() * normalizedX,
            rect.top + rect.height() * normalizedY,
            radius * scaleMultiplier,
            glowPaint,
        )
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()

        clipPath.reset()
        // The corner radius is 16 times radius, the same value getOutline uses.
        clipPath.addRoundRect(
            RectF(bounds),
            radius * 16f,
            radius * 16f,
            Path.Direction.CW,
        )

        fillPaint.shader = RadialGradient(
            0f,
            0f,
            1f,
            colors,
            floatArrayOf(0f, 0.55f, 1f),
            Shader.TileMode.CLAMP,
        ).apply {
            // Stretches the unit gradient into an ellipse centered at the top middle; for 200 by
            // 100 bounds at the origin with scale 1 and 1, its center is (100, 0) and its radii
            // are 200 and 100.
            val matrix = Matrix().apply {
                setScale(scale.first * width, scale.second * height)
                postTranslate(bounds.left + width / 2f, bounds.top.toFloat())
            }
            setLocalMatrix(matrix)
        }

        layoutContent(bounds, width)
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (bounds.isEmpty) return

        // Restoring the saved count keeps the clip from affecting what the canvas draws after this
        // card.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawRect(RectF(bounds), fillPaint)
        drawContent(canvas, bounds)
        canvas.restoreToCount(saveCount)
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) = Unit

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    override fun getOutline(outline: Outline) {
        outline.setRoundRect(bounds, radius * 16f)
    }
}
