package app.shimmer

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.os.SystemClock
import app.text.GradientSpec
import app.text.ShimmerFrameDriver
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Rounded-rect drawable that paints a gradient or solid fill, an optional bitmap and an
 * optional border, animated according to the style of its [config].
 *
 * Shaders are rebuilt on the first draw after the bounds change and reused afterwards.
 */
internal class ShimmerDrawable(private val density: Float) : Drawable() {

    var config: AutoScrollHandle? = null

    /** Space kept around the content for the glow; also the glow's full width. */
    var strokeWidth: Float = 0f

    /** Optional bitmap drawn center-cropped over the fill. */
    var bitmap: Bitmap? = null

    private val contentRect = RectF()
    private val borderRect = RectF()
    private val glowRect = RectF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val shinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    /** Layered strokes for the outer glow; see [drawGlow]. */
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bitmapMatrix = Matrix()
    private val gradientMatrix = Matrix()
    private var isLaidOut = false
    private var cornerRadius = 0f
    private var borderRadius = 0f
    private var cosAngle = 1f
    private var sinAngle = 0f
    private var gradientLength = 0f
    private var shineOffset = 0f
    private var shineLength = 0f

    /** Draws six fading stroke layers around the content for the GLOW and NEON styles. */
    private fun drawGlow(canvas: Canvas, cfg: AutoScrollHandle, intensity: Float) {
        if (strokeWidth <= 0f) return
        val layers = 6
        // At intensity 1 the six layers add up to exactly strokeWidth, and at intensity 0 they
        // cover half of it. For example, a strokeWidth of 12 gives layers 2 wide at full intensity
        // and 1 wide at zero.
        val layerWidth = (intensity * 0.5f + 0.5f) * strokeWidth / layers
        val color = cfg.shineColor ?: cfg.borderColors.firstOrNull() ?: Color.WHITE
        // For an opaque color this ranges from about 49 at intensity 0 to about 140 at intensity
        // 1.
        val alpha = (intensity * 0.65f + 0.35f) * (Color.alpha(color) * 0.55f)
        glowPaint.strokeWidth = layerWidth
        for (layer in 0 until layers) {
            // The stroke is centered on the rect, so this places each layer just outside the
            // previous one.
            val outset = layerWidth * (layer + 0.5f)
            glowRect.set(contentRect)
            glowRect.inset(-outset, -outset)
            glowPaint.color = color
            // Each outer layer is fainter than the one inside it.
            glowPaint.alpha = (alpha * (1f - layer.toFloat() / layers)).toInt()
            canvas.drawRoundRect(glowRect, cornerRadius + outset, cornerRadius + outset, glowPaint)
        }
    }

    /** Interpolates the NEON flicker curve at [phase] between its key frames. */
    private fun neonIntensity(phase: Float): Float {
        val times = GradientSpec.NEON_TIMES
        val levels = GradientSpec.NEON_LEVELS
        // This requires NEON_TIMES and NEON_LEVELS to have at least ten entries, with times
        // ascending. A phase past times[9] holds at the last level.
        for (index in 1 until 10) {
            val endTime = times[index]
            if (phase <= endTime) {
                val startTime = times[index - 1]
                val startLevel = levels[index - 1]
                return (levels[index] - startLevel) * ((phase - startTime) / (endTime - startTime)) + startLevel
            }
        }
        return levels.last()
    }

    override fun onBoundsChange(bounds: Rect) {
        // Any bounds change, including a resize to the same size, makes the next draw rebuild
        // every rect and shader. Changes to config, strokeWidth or bitmap alone are not picked up
        // until that happens.
        isLaidOut = false
    }

    override fun draw(canvas: Canvas) {
        val cfg = config ?: return
        val colors = cfg.colors
        val drawStyle = cfg.style
        if (!isLaidOut) {
            // The flag is set before the size check, so content too small to draw is not
            // re-measured on every frame. The check further down keeps skipping the draw until the
            // bounds change again.
            isLaidOut = true
            val b = bounds
            contentRect.set(b.left + strokeWidth, b.top + strokeWidth, b.right - strokeWidth, b.bottom - strokeWidth)
            if (contentRect.width() <= 0f || contentRect.height() <= 0f) return
            // The radius never exceeds half the height, so a large factor gives a pill shape.
            cornerRadius = min(cfg.radiusFactor * density, contentRect.height() / 2f)
            val rad = cfg.angle * Math.PI / 180.0
            cosAngle = cos(rad).toFloat()
            sinAngle = sin(rad).toFloat()
            // Length of the content projected onto the gradient direction.
            val diag = abs(contentRect.width() * cosAngle) + abs(contentRect.height() * sinAngle)
            val x0 = contentRect.centerX() - cosAngle * diag / 2f
            val y0 = contentRect.centerY() - sinAngle * diag / 2f
            // Opaque black makes the shader draw at full alpha. It also clears any solid color
            // left over from an earlier layout.
            fillPaint.color = Color.BLACK
            val gradient = when {
                // RAINBOW ignores the configured colors; the shader is translated per frame instead of rebuilt.
                drawStyle == AgencyLookupState.RAINBOW -> {
                    // The scroll in draw moves the gradient by gradientLength per period, which is
                    // exactly one tile. The loop therefore restarts without a jump.
                    gradientLength = diag * 2f
                    LinearGradient(x0, y0, x0 + cosAngle * gradientLength, y0 + sinAngle * gradientLength, GradientSpec.COLORS, null, Shader.TileMode.REPEAT)
                }
                colors.isEmpty() -> null
                drawStyle == AgencyLookupState.FLOW -> {
                    gradientLength = diag * 2f
                    // Repeating the first color at the end makes the tiled gradient wrap seamlessly.
                    LinearGradient(x0, y0, x0 + cosAngle * gradientLength, y0 + sinAngle * gradientLength, IntArray(colors.size + 1) { i -> colors[i % colors.size] }, null, Shader.TileMode.REPEAT)
                }
                colors.size == 1 -> {
                    fillPaint.color = colors[0]
                    null
                }
                else -> LinearGradient(x0, y0, x0 + cosAngle * diag, y0 + sinAngle * diag, colors, null, Shader.TileMode.CLAMP)
            }
            fillPaint.shader = gradient
            imagePaint.shader = bitmap?.takeIf { !it.isRecycled && it.width > 0 && it.height > 0 }?.let { source ->
                val scale = max(contentRect.width() / source.width, contentRect.height() / source.height)
                bitmapMatrix.setScale(scale, scale)
                bitmapMatrix.postTranslate(
                    contentRect.left + (contentRect.width() - source.width * scale) / 2f,
                    contentRect.top + (contentRect.height() - source.height * scale) / 2f
                )
                BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).also { it.setLocalMatrix(bitmapMatrix) }
            }
            shinePaint.shader = null
            if (drawStyle == AgencyLookupState.SHINE) {
                // A tilted highlight band whose travel is long enough to cross the whole content.
                val shineHeight = contentRect.height() * 1.2f
                // The band starts half this distance behind the center and ends half ahead, so it
                // begins and ends fully off the content.
                val extent = abs(contentRect.width() * SHINE_COS) + abs(contentRect.height() * SHINE_SIN) + shineHeight
                shineOffset = -extent / 2f
                shineLength = extent
                // Highlight color at 60% of its alpha, fading to transparent on both sides.
                val cfgShine = cfg.shineColor ?: Color.WHITE
                val strongShine = (Color.alpha(cfgShine) * 0.6f).toInt() shl 24 or (cfgShine and 0xFFFFFF)
                // This keeps the same RGB at zero alpha, so the edges fade to clear instead of
                // toward black.
                val clearShine = strongShine and 0xFFFFFF
                val cx = contentRect.centerX()
                val cy = contentRect.centerY()
                val dx = SHINE_COS * shineHeight / 2f
                val dy = SHINE_SIN * shineHeight / 2f
                shinePaint.shader = LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, intArrayOf(clearShine, strongShine, clearShine), null, Shader.TileMode.CLAMP)
            }
            if (cfg.hasBorder()) {
                val borderWidth = cfg.borderWidth * density
                borderPaint.strokeWidth = borderWidth
                borderRect.set(contentRect)
                // Insetting by half the width keeps the whole stroke inside contentRect.
                borderRect.inset(borderWidth / 2f, borderWidth / 2f)
                borderRadius = max(0f, cornerRadius - borderWidth / 2f)
                borderPaint.color = Color.BLACK
                borderPaint.shader = when {
                    // Sweep gradients are rotated per frame in draw instead of being rebuilt.
                    drawStyle == AgencyLookupState.RAINBOW_BORDER -> SweepGradient(contentRect.centerX(), contentRect.centerY(), GradientSpec.COLORS, null)
                    drawStyle == AgencyLookupState.BORDER_FLOW -> {
                        // A single border color gets a highlight stop so that the rotation is visible.
                        val rotating = if (cfg.borderColors.size == 1) intArrayOf(cfg.borderColors[0], cfg.shineColor ?: Color.WHITE, cfg.borderColors[0]) else IntArray(cfg.borderColors.size + 1) { i -> cfg.borderColors[i % cfg.borderColors.size] }
                        SweepGradient(contentRect.centerX(), contentRect.centerY(), rotating, null)
                    }
                    cfg.borderColors.size == 1 -> {
                        borderPaint.color = cfg.borderColors[0]
                        null
                    }
                    else -> LinearGradient(x0, y0, x0 + cosAngle * diag, y0 + sinAngle * diag, cfg.borderColors, null, Shader.TileMode.CLAMP)
                }
            }
        }
        if (contentRect.width() <= 0f || contentRect.height() <= 0f) return
        val animated = drawStyle != AgencyLookupState.NONE
        // Animation phase in the [0, 1) range, derived from the clock and the configured period.
        val progress = if (animated) (SystemClock.uptimeMillis() % cfg.period).toFloat() / cfg.period else 0f
        if (animated) {
            // Each animated draw asks for another frame, so the NONE style stops animating.
            ShimmerFrameDriver.requestFrame()
        }
        // Pulses between 0 and 1 once per period.
        val intensity = if (animated) 0.5f - 0.5f * cos(2f * Math.PI.toFloat() * progress) else 1f

        // glow and NEON are behind the content; SHINE travels over it.
        if (drawStyle == AgencyLookupState.GLOW) drawGlow(canvas, cfg, intensity)
        if (drawStyle == AgencyLookupState.NEON) drawGlow(canvas, cfg, if (animated) neonIntensity(progress) else 1f)
        // With no colors and a style other than RAINBOW, no fill is drawn; the bitmap and border
        // still are.
        if (colors.isNotEmpty() || drawStyle == AgencyLookupState.RAINBOW) {
            // FLOW and RAINBOW scroll the repeating gradient along its axis.
            if (drawStyle == AgencyLookupState.FLOW || drawStyle == AgencyLookupState.RAINBOW) {
                gradientMatrix.setTranslate(-cosAngle * gradientLength * progress, -sinAngle * gradientLength * progress)
                fillPaint.shader?.setLocalMatrix(gradientMatrix)
            }
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, fillPaint)
        }
        if (imagePaint.shader != null) {
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, imagePaint)
        }
        if (drawStyle == AgencyLookupState.SHINE && animated) {
            val offset = shineOffset + shineLength * progress
            gradientMatrix.setTranslate(SHINE_COS * offset, SHINE_SIN * offset)
            shinePaint.shader?.setLocalMatrix(gradientMatrix)
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, shinePaint)
        }
        if (cfg.hasBorder()) {
            // Rotate the border gradient around the content center.
            if (drawStyle == AgencyLookupState.BORDER_FLOW || drawStyle == AgencyLookupState.RAINBOW_BORDER) {
                gradientMatrix.setRotate(360f * progress, contentRect.centerX(), contentRect.centerY())
                borderPaint.shader?.setLocalMatrix(gradientMatrix)
            }
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint)
        }
    }

    override fun setAlpha(alpha: Int) = Unit
    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    /**
     * Alpha and color filters are ignored, so the drawable always reports itself as translucent.
     */
    @Deprecated("Deprecated in the Android API")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        // Tilt of the shine band: 20 degrees in radians.
        const val SHINE_ANGLE = 0.3490658503988659
        val SHINE_COS = cos(SHINE_ANGLE).toFloat()
        val SHINE_SIN = sin(SHINE_ANGLE).toFloat()
    }
}
