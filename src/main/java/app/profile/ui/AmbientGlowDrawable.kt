/*
 * Paints a vertical linear gradient as the base, then three elliptical radial glows over it, all
 * across the drawable's bounds. Shaders are built in absolute coordinates from the given rect.
 * They are rebuilt when the bounds change, or when a caller sets tint and calls updateShaders.
 * draw only fills the bounds with the prepared paints: the base first, then the glows in list
 * order, so later glows blend over earlier ones.
 */
package app.profile.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

class AmbientGlowDrawable : Drawable() {
    /**
     * Only the RGB bits of tint are used, with alpha forced to 0.7; null falls back to the
     * built-in color at 0.75. A new value shows only after updateShaders runs again.
     */
    var tint: Int? = null
    private val basePaint = Paint()
    private val glowPaints = ArrayList<Paint>(3).apply {
        repeat(3) { add(Paint(Paint.ANTI_ALIAS_FLAG)) }
    }

    override fun onBoundsChange(bounds: Rect) = updateShaders(bounds)

    fun updateShaders(rect: Rect) {
        // Zero width would give a zero radius, which RadialGradient rejects by throwing, so the
        // previous shaders are kept instead.
        if (rect.isEmpty) return
        val w = rect.width().toFloat()
        val h = rect.height().toFloat()

        // Base background
        basePaint.shader = LinearGradient(
            0f, rect.top.toFloat(), 0f, rect.bottom.toFloat(),
            intArrayOf(-15857628, -14872763, -14018976), 
            floatArrayOf(0f, 0.6f, 1f), 
            Shader.TileMode.CLAMP
        )

        val mainColor = tint?.let { withAlpha(0.7f, it) } ?: withAlpha(0.75f, -7643914)
        
        // Blob 1 (Top Right)
        applyRadialShader(glowPaints[0], rect, w * 0.82f, h * 0.16f, w * 0.62f, h * 0.46f, mainColor)
        // Blob 2 (Left Middle)
        applyRadialShader(glowPaints[1], rect, w * 0.10f, h * 0.58f, w * 0.52f, h * 0.42f, withAlpha(0.42f, -1292135))
        // Blob 3 (Bottom Center)
        applyRadialShader(glowPaints[2], rect, w * 0.50f, h * 1.04f, w * 0.70f, h * 0.46f, withAlpha(0.55f, -10262799))
    }

    /**
     * Replaces the top byte with alpha × 255, truncated: 0.7 gives 178, 0.75 gives 191, 0.42 gives
     * 107, 0.55 gives 140.
     */
    private fun withAlpha(alpha: Float, color: Int) = ((alpha * 255).toInt() shl 24) or (color and 0x00FFFFFF)

    /**
     * cx and cy are offsets from the rect's corner. Each glow fades to the same RGB at zero alpha
     * by 70% of rx, and CLAMP keeps it transparent beyond that. The local matrix squeezes y by
     * ry/rx around the center to make an ellipse. Example for blob 1 in a 1000×800 rect: the
     * center is (820,128), rx is 620 and ry is 368, so scaleY is 0.594 and the glow ends 434 px
     * out horizontally.
     */
    private fun applyRadialShader(paint: Paint, rect: Rect, cx: Float, cy: Float, rx: Float, ry: Float, color: Int) {
        val centerX = rect.left + cx
        val centerY = rect.top + cy
        paint.shader = RadialGradient(centerX, centerY, rx, intArrayOf(color, color and 0x00FFFFFF), floatArrayOf(0f, 0.7f), Shader.TileMode.CLAMP).apply {
            val matrix = Matrix()
            val scaleY = ry / rx
            matrix.setScale(1f, scaleY, centerX, centerY)
            setLocalMatrix(matrix)
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, basePaint)
        glowPaints.forEach { canvas.drawRect(bounds, it) }
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.OPAQUE
}
