/*
 * Draws a pill-shaped card background whose look depends on tier.frame. It has a gradient fill, a
 * white highlight fading down the top half and an inset stroke that is either gradient or plain.
 * For GOLD_SHIMMER, two translucent slanted bands are added. onBoundsChange builds every rect,
 * path and shader from the bounds, and draw only replays them, so nothing visible appears until
 * bounds are set. Half of the width argument is the unit for stroke width, inset and band
 * geometry.
 */
package app.badge3

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View

/** 微光卡片背景：渐变底 + 顶部高光 + 描边，金色微光档位另叠加两条斜向光带。 */
internal class ShimmerDrawable(private val tier: Tier, width: Float) : Drawable() {
    private val halfWidth = width / 2f
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sparklePaint = Paint(1).apply { color = Color.WHITE }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val outerRect = RectF()
    private val innerRect = RectF()
    private val clipPath = Path()
    /**
     * Band points are in halfWidth units. Each quad spans from -2 to 34 units down, with its top
     * and bottom edges shifted sideways to make the slant. The alphas 56 and 46 are applied at
     * draw time, and clipPath cuts away whatever lies outside the pill.
     */
    private val sparkles = listOf(
        floatArrayOf(50f, 59f, 47f, 38f) to 56,
        floatArrayOf(62f, 65f, 53f, 50f) to 46,
    ).map { (l, alpha) ->
        Path().apply {
            moveTo(l[0] * halfWidth, halfWidth * -2f)
            lineTo(l[1] * halfWidth, -2f * halfWidth)
            lineTo(l[2] * halfWidth, halfWidth * 34f)
            lineTo(l[3] * halfWidth, 34f * halfWidth)
            close()
        } to alpha
    }

    init {
        isAutoMirrored = true
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val saveCount = canvas.save()
        // Geometry is built from 0,0 in onBoundsChange, so the canvas is first moved to the corner
        // of the bounds.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // Mirrors around the horizontal centre for right-to-left layout.
            canvas.scale(-1f, 1f, bounds.width() / 2f, 0f)
        }
        // Using half the height as the corner radius makes both ends fully round.
        val radius = outerRect.height() / 2f
        canvas.drawRoundRect(outerRect, radius, radius, fillPaint)

        // The clip gets its own save, so it covers the highlight and bands but not the stroke
        // drawn after restore.
        canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawRect(0f, 0f, outerRect.width(), radius, highlightPaint)
        if (tier.frame == ShimmerStyle.GOLD_SHIMMER) {
            sparkles.forEach { (path, alpha) ->
                sparklePaint.alpha = alpha
                canvas.drawPath(path, sparklePaint)
            }
        }
        canvas.restore()

        // The stroke is centred on innerRect, which is inset from the outer edge.
        canvas.drawRoundRect(innerRect, innerRect.height() / 2f, innerRect.height() / 2f, strokePaint)
        // Undoes the translation and the mirroring together.
        canvas.restoreToCount(saveCount)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()
        outerRect.set(0f, 0f, w, h)
        clipPath.reset()
        clipPath.addRoundRect(outerRect, h / 2f, h / 2f, Path.Direction.CW)
        fillPaint.shader = LinearGradient(
            0f, 0f, w, h * 0.3f,
            tier.cardStart, tier.cardEnd, Shader.TileMode.CLAMP,
        )
        highlightPaint.shader = LinearGradient(
            0f, 0f, 0f, h / 2f, 0x52FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP,
        )
        // For example, with width 4 (halfWidth 2), GOLD_SHIMMER gets a stroke width of 2.6 and
        // SINGLE_STROKE gets 1.8. Every style uses an inset of 1.2.
        val (strokeFactor, strokeColors) = when (tier.frame) {
            ShimmerStyle.SINGLE_STROKE -> 0.9f to null
            ShimmerStyle.GREEN_SHIMMER -> 1.1f to strokeGradientLightColors
            ShimmerStyle.GOLD_SHIMMER,
            ShimmerStyle.PURPLE_SHIMMER -> 1.3f to strokeGradientDarkColors
        }
        strokePaint.strokeWidth = halfWidth * strokeFactor
        val inset = halfWidth * 0.6f
        innerRect.set(inset, inset, w - inset, h - inset)
        // SINGLE_STROKE uses plain translucent white. The shader is cleared so that the color
        // applies.
        if (strokeColors == null) {
            strokePaint.shader = null
            strokePaint.color = 0x73FFFFFF
        } else {
            strokePaint.shader = LinearGradient(
                0f, 0f, w, h,
                strokeColors, strokeGradientStops, Shader.TileMode.CLAMP,
            )
        }
    }

    /**
     * Only the fill and stroke paints take this alpha and, in setColorFilter, the color filter.
     * The highlight and band paints keep their own.
     */
    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    private companion object {
        /**
         * The four stops pair one-to-one with the colors in each array below.
         */
        val strokeGradientStops = floatArrayOf(0f, 0.35f, 0.65f, 1f)
        val strokeGradientLightColors = intArrayOf(
            Color.WHITE,
            0xFFB9C3D6.toInt(),
            0xFFF2F5FA.toInt(),
            0xFF8E99B0.toInt(),
        )
        val strokeGradientDarkColors = intArrayOf(
            0xFFFFF3B0.toInt(),
            0xFFE0A526.toInt(),
            0xFFFFE48A.toInt(),
            0xFFB9780E.toInt(),
        )
    }
}
