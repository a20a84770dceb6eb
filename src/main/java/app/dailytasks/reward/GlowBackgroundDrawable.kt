/*
 * Draws the background behind the reward ring. It fills a panel with rounded top corners using a
 * vertical gradient, adds an elliptical radial glow clipped to that panel, and paints four small
 * star sparkles near the side edges. onBoundsChange rebuilds the path and both shaders, while
 * updateShader rebuilds only the glow, whose centre colour follows highlighted. draw only reads
 * these cached objects, so a caller that changes highlighted must then call updateShader and
 * invalidateSelf, as the reward dialog's collector does.
 */
package app.dailytasks.reward

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.solvifen.app.R

internal class GlowBackgroundDrawable(
    private val context: Context,
) : Drawable() {
    private val density = context.resources.displayMetrics.density
    private val roundedPath = Path()
    private val sparklePath = Path()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sparklePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    var highlighted = false

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val radius = 28f * density
        roundedPath.reset()
        // The radii give x and y for the top-left, top-right, bottom-right and bottom-left corners
        // in that order, so only the top corners are rounded. At density 2 the radius is 56 px.
        roundedPath.addRoundRect(
            RectF(bounds),
            floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f),
            Path.Direction.CW,
        )
        fillPaint.shader =
            LinearGradient(
                0f,
                bounds.top.toFloat(),
                0f,
                bounds.bottom.toFloat(),
                context.getColor(R.color.bonus_glow_top),
                context.getColor(R.color.bonus_glow_bottom),
                Shader.TileMode.CLAMP,
            )
        updateShader(bounds)
    }

    fun updateShader(bounds: Rect) {
        // Empty bounds would give a zero radius, which RadialGradient rejects, so in that case the
        // previous shader is kept.
        if (bounds.isEmpty) return
        // For bounds of 1000 by 800 px the glow radii come out as 840 px across and 336 px down.
        val radiusX = bounds.width() * 1.2f * 0.7f
        val radiusY = bounds.height() * 0.6f * 0.7f
        val colorRes =
            if (highlighted) {
                R.color.bonus_glow_center_active
            } else {
                R.color.bonus_glow_center_inactive
            }
        val center = context.getColor(colorRes)
        val shader =
            RadialGradient(
                0f,
                0f,
                radiusX,
                center,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP,
            )
        // The gradient is a circle at the origin. It is squashed vertically into the ellipse
        // (336/840 = 0.4 in the example), then moved to the horizontal centre at 32% of the height
        // below the top. Because the translation is applied after the scale, the offset is not
        // scaled.
        val matrix = Matrix().apply {
            setScale(1f, radiusY / radiusX)
            postTranslate(bounds.exactCenterX(), bounds.top + bounds.height() * 0.32f)
        }
        shader.setLocalMatrix(matrix)
        gradientPaint.shader = shader
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(roundedPath, fillPaint)
        canvas.save()
        // Clipping keeps the glow rectangle inside the rounded outline. Restoring the canvas
        // afterwards leaves the sparkles unclipped.
        canvas.clipPath(roundedPath)
        canvas.drawRect(bounds, gradientPaint)
        canvas.restore()
        val bounds = bounds
        sparkles.forEach { sparkle ->
            val x =
                if (sparkle.fromLeft) {
                    // For Sparkle(false, 31, 136, 8, 0.45) at density 2 in bounds from 0 to 1000
                    // px, the values are x = 938, y = 272, radius 8, skew 0.96 and alpha 114.
                    bounds.left + sparkle.x * density
                } else {
                    bounds.right - sparkle.x * density
                }
            val y = bounds.top + sparkle.y * density
            val size = sparkle.size * density
            val radius = size / 2f
            val skew = size * 0.06f
            // Four-pointed star made of quadratic curves pulled towards the center.
            sparklePath.reset()
            sparklePath.moveTo(x, y - radius)
            sparklePath.quadTo(x + skew, y - skew, x + radius, y)
            sparklePath.quadTo(x + skew, y + skew, x, y + radius)
            sparklePath.quadTo(x - skew, y + skew, x - radius, y)
            sparklePath.quadTo(x - skew, y - skew, x, y - radius)
            sparklePath.close()
            sparklePaint.alpha = (sparkle.alpha * 255).toInt()
            canvas.drawPath(sparklePath, sparklePaint)
        }
    }

    /**
     * Alpha and colour filter requests are ignored. The drawable reports itself as translucent
     * because the area outside the rounded corners is left unpainted.
     */
    override fun setAlpha(alpha: Int) = Unit
    override fun setColorFilter(colorFilter: ColorFilter?) = Unit
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    data class Sparkle(
        val fromLeft: Boolean,
        val x: Float,
        val y: Float,
        val size: Float,
        val alpha: Float,
    )

    companion object {
        /**
         * Every instance shares this list. Positions are dp offsets from the chosen side edge and
         * from the top, and alpha is a fraction from 0 to 1.
         */
        val sparkles =
            listOf(
                Sparkle(true, 27f, 151f, 6f, 0.35f),
                Sparkle(false, 31f, 136f, 8f, 0.45f),
                Sparkle(true, 30.5f, 326.5f, 5f, 0.3f),
                Sparkle(false, 30f, 303f, 6f, 0.35f),
            )
    }
}
