/*
 * Paints a styled badge background in layers, back to front: the glow or neon stroke, the body
 * (image, gradient or one colour), the shine band, then the border. Each draw recomputes the body
 * rectangle and the animation phase from the clock. It then rebuilds the cached shaders only if
 * the cache flag is cleared, so the shaders always use the current body. Every layer is scaled by
 * the level given to setAlpha.
 */
package idbadge

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.SystemClock
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * The background of a styled id badge: a rounded body (inset by [glowPadding], the room glow and
 * neon need) filled with the style's gradient or image, its border, and the style's animation,
 * which moves with the clock (ShimmerFrameDriver redraws animated badges). Shaders are rebuilt when
 * [cacheValid] is cleared (a new style, size or image).
 */
class IdBadgeBackgroundDrawable(private val density: Float) : Drawable() {

    var style: IdBadgeStyle? = null
    var glowPadding: Float = 0f
    /**
     * Changing style, glowPadding or image moves or reshapes what rebuild caches, so the setter
     * must also clear this flag; only onBoundsChange clears it here.
     */
    var cacheValid: Boolean = false
    var image: Bitmap? = null

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply { setStyle(Paint.Style.STROKE) }
    private val effect = Paint(Paint.ANTI_ALIAS_FLAG).apply { setStyle(Paint.Style.STROKE) }
    private val body = RectF()
    private val matrix = Matrix()
    private var fillShader: Shader? = null
    private var borderShader: Shader? = null
    private var alphaLevel = 255

    override fun draw(canvas: Canvas) {
        val s = style ?: return
        val b = bounds
        if (b.isEmpty) return
        // The body is inset on every side: bounds 100x30 with glowPadding 3 give a 94x24 body.
        body.set(b.left + glowPadding, b.top + glowPadding, b.right - glowPadding, b.bottom - glowPadding)
        if (body.width() <= 0f || body.height() <= 0f) return
        // Capping at half the height turns 999 into a pill: cornerRadius 999 at density 2 on a 24
        // px body gives 12.
        val radius = min(s.cornerRadius * density, body.height() / 2f)
        // Must follow body.set, since the gradients and image matrix are laid out in body
        // coordinates.
        if (!cacheValid) rebuild(s)
        val period = s.speedMs.coerceAtLeast(300)
        // Phase runs from 0 to 1 once per period, which is at least 300 ms: speedMs 2000 at uptime
        // 5500 gives 1500 / 2000 = 0.75.
        val phase = (SystemClock.uptimeMillis() % period) / period.toFloat()
        // Width plus height lets the shine band, one height wide and starting one height left of
        // the body, cross it completely.
        val travel = body.width() + body.height()

        // Glow and neon: a soft outer stroke in the effect colour, pulsing for neon.
        if (s.animation == IdBadgeAnimation.GLOW || s.animation == IdBadgeAnimation.NEON) {
            val color = s.effectColor ?: s.colors.firstOrNull() ?: Color.WHITE
            // Neon's pulse runs from 0 to 1 and peaks at phase 0.25. Glow stays at 1.
            val pulse = if (s.animation == IdBadgeAnimation.NEON) 0.5f + 0.5f * sin(phase * 2f * Math.PI.toFloat()) else 1f
            effect.color = color
            effect.alpha = (alphaLevel * 0.45f * pulse).toInt()
            // The stroke is centred on the body's edge, so its outer half reaches exactly the
            // bounds.
            effect.strokeWidth = glowPadding * 2f
            canvas.drawRoundRect(body, radius, radius, effect)
        }

        // Body: the image, else the gradient (moving for flow, hue-shifting for rainbow).
        val bitmap = image
        if (bitmap != null) {
            imagePaint.alpha = alphaLevel
            canvas.drawRoundRect(body, radius, radius, imagePaint)
        } else if (s.colors.isNotEmpty()) {
            fill.alpha = alphaLevel
            if (s.animation == IdBadgeAnimation.RAINBOW) {
                fill.shader = null
                // Rainbow goes once round the hue circle per period and ignores the style colours,
                // which only need to be non-empty.
                fill.color = Color.HSVToColor(alphaLevel, floatArrayOf(phase * 360f, 0.6f, 0.95f))
            } else {
                fill.shader = fillShader
                matrix.reset()
                // The mirror tile mode set in rebuild keeps the shifted gradient seamless as it
                // slides.
                if (s.animation == IdBadgeAnimation.FLOW) matrix.setTranslate(phase * travel, 0f)
                fillShader?.setLocalMatrix(matrix)
                if (fillShader == null) {
                    fill.color = s.colors.first()
                    // Setting color overwrites the alpha set above, so it is recombined: colour
                    // alpha 128 at alphaLevel 255 gives 128.
                    fill.alpha = Color.alpha(s.colors.first()) * alphaLevel / 255
                }
            }
            canvas.drawRoundRect(body, radius, radius, fill)
        }

        // Shine: a light band crossing the body.
        if (s.animation == IdBadgeAnimation.SHINE) {
            // At phase 0 the band ends at the body's left edge, and at phase 1 it starts at the
            // right edge.
            val x = body.left - body.height() + phase * travel
            fill.shader = LinearGradient(x, 0f, x + body.height(), 0f,
                intArrayOf(Color.TRANSPARENT, 0x80FFFFFF.toInt(), Color.TRANSPARENT), null, Shader.TileMode.CLAMP)
            fill.alpha = alphaLevel
            canvas.drawRoundRect(body, radius, radius, fill)
            // Puts back the cached shader so the shine gradient does not stay on the fill paint.
            fill.shader = fillShader
        }

        // Border: the border gradient, turning for border flow, hue-shifting for rainbow border.
        if (s.hasBorder()) {
            border.strokeWidth = s.borderWidth * density
            border.alpha = alphaLevel
            if (s.animation == IdBadgeAnimation.RAINBOW_BORDER) {
                border.shader = null
                border.color = Color.HSVToColor(alphaLevel, floatArrayOf(phase * 360f, 0.8f, 1f))
            } else {
                border.shader = borderShader
                matrix.reset()
                // Border flow spins the border gradient once per period around the body's centre.
                if (s.animation == IdBadgeAnimation.BORDER_FLOW) matrix.setRotate(phase * 360f, body.centerX(), body.centerY())
                borderShader?.setLocalMatrix(matrix)
                if (borderShader == null) {
                    border.color = s.borderColors.first()
                    border.alpha = Color.alpha(s.borderColors.first()) * alphaLevel / 255
                }
            }
            val half = border.strokeWidth / 2f
            // Shrinking the body by half the stroke keeps the border inside it, with the radius
            // reduced to match. The rectangle is reset on the next draw.
            body.inset(half, half)
            canvas.drawRoundRect(body, max(0f, radius - half), max(0f, radius - half), border)
        }
    }

    /** The gradients along the style's angle over the body, and the image scaled to cover it. */
    private fun rebuild(s: IdBadgeStyle) {
        val rad = Math.toRadians(s.angle.toDouble())
        val dx = (cos(rad) * body.width() / 2f).toFloat()
        // The endpoints lie on the body's half-axes: angle 0 spans the full width, and angle 90
        // the full height.
        val dy = (sin(rad) * body.height() / 2f).toFloat()
        val cx = body.centerX()
        val cy = body.centerY()
        fillShader = if (s.colors.size > 1) {
            LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, s.colors.toIntArray(), null, Shader.TileMode.MIRROR)
        } else null
        borderShader = if (s.borderColors.size > 1) {
            // The border gradient always runs from the top-left corner to the bottom-right,
            // whatever the angle.
            LinearGradient(body.left, body.top, body.right, body.bottom, s.borderColors.toIntArray(), null, Shader.TileMode.MIRROR)
        } else null
        val bitmap = image
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // The larger scale covers the body and crops the overflow: a 200x100 bitmap on a 94x24
            // body scales by 0.47 to 94x47 and is centred.
            val scale = max(body.width() / bitmap.width, body.height() / bitmap.height)
            val m = Matrix()
            m.setScale(scale, scale)
            m.postTranslate(body.centerX() - bitmap.width * scale / 2f, body.centerY() - bitmap.height * scale / 2f)
            shader.setLocalMatrix(m)
            imagePaint.shader = shader
        } else {
            imagePaint.shader = null
        }
        cacheValid = true
    }

    override fun onBoundsChange(bounds: android.graphics.Rect) {
        super.onBoundsChange(bounds)
        // New bounds move the body, so the shaders are rebuilt on the next draw.
        cacheValid = false
    }

    override fun setAlpha(alpha: Int) {
        alphaLevel = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter
        border.colorFilter = colorFilter
        imagePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
