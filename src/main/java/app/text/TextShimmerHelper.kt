/*
 * Animates a TextView's text paint with gradient shaders or shadow layers chosen by the
 * GradientSpec style. On attach it installs onPreDraw and registers the view with
 * ShimmerFrameDriver, which invalidates it on a 30-per-second clock until uptime reaches
 * startTime. At that point the pre-draw switches to animating and takes the view out of the
 * driver. Each pre-draw rebuilds shaders only when the layout, the text or the text box changes.
 * It then places the particle drawable over the text box and moves the shader or shadow by a
 * progress fraction of config.width.
 */
package app.text

import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.Shader
import android.os.SystemClock
import android.text.Layout
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import app.effects.ParticleDrawable
import overlay.ParticleOverlay
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

internal class TextShimmerHelper(private val textView: TextView) : View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    var config: GradientSpec? = null

    /**
     * Shader that the animation step moves through its local matrix in the RAINBOW, RAINBOW_RTL,
     * FIRE and SWEEP styles; it is null in the others.
     */
    internal var gradient: LinearGradient? = null
    /**
     * Static base gradient that SIMPLE draws the moving highlight over; it is built only when
     * config has more than one color.
     */
    internal var overlayGradient: LinearGradient? = null
    /**
     * Set once uptime reaches startTime; after that, progress is read from startTime instead of
     * the clock, and the view stays out of ShimmerFrameDriver.
     */
    internal var animating = false
    /** Whether the helper is registered as its view's attach listener (AgencyRowBinder.applyNameStyle). */
    var listening = false
    internal val drawableHolder = ParticleOverlay<TextView>(textView)

    // Shadow settings of the view at creation
    internal val shadowRadius = textView.shadowRadius
    internal val shadowDx = textView.shadowDx
    internal val shadowDy = textView.shadowDy
    internal val shadowColor = textView.shadowColor

    /**
     * Keeps the view in the shared driver only while a shader or animator is configured, the
     * animation has not begun, startTime is still ahead and the view is attached; otherwise it
     * removes the view. With the default startTime of Long.MAX_VALUE, the time check always
     * passes.
     */
    internal fun scheduleUpdate() {
        val config = config
        val needsShader = config != null && (config.style != ShimmerMode.NONE || config.animator != null)
        if (needsShader && !animating && SystemClock.uptimeMillis() < startTime && textView.isAttachedToWindow) {
            ShimmerFrameDriver.views.add(textView)
            ShimmerFrameDriver.requestFrame()
        } else {
            ShimmerFrameDriver.unregisterView(textView)
        }
    }

    private val matrix = Matrix()
    private var cosAngle = 1f
    private var sinAngle = 0f
    private var gradientLength = 0f
    /**
     * startX, travel and centerY describe the SIMPLE highlight path: its center moves from startX
     * to startX + travel at height centerY.
     */
    private var startX = 0f
    private var travel = 0f
    private var centerY = 0f
    /**
     * Text box of the first three lines, in layout coordinates. It starts as NaN, so the first
     * comparison with a measured box always differs and the shaders get built.
     */
    private var textLeft = Float.NaN
    private var textTop = Float.NaN
    internal var textWidth = Float.NaN
    private var textHeight = Float.NaN

    /**
     * The layout and text the shaders were built for. They are compared with !==, so only a new
     * object triggers a rebuild.
     */
    internal var lastLayout: Layout? = null
    internal var lastText: CharSequence? = null
    private var started = false
    /**
     * True once the shader has been updated for a draw; later pre-draws then skip the update until
     * the view is dirty again.
     */
    private var needsRedraw = false
    var startTime = Long.MAX_VALUE
    private var observer: ViewTreeObserver? = null
    override fun onPreDraw(): Boolean {
        val config = this.config ?: return true
        val layout = textView.layout ?: return true
        val style = config.style
        // config.size is read as the gradient angle in degrees, and config.height as the overlay
        // or shadow color.
        val animationSpeed = config.size
        val overlayColor = config.height
        if (layout !== this.lastLayout || textView.text !== this.lastText) {
            // Only the first three lines count toward the box, so the shimmer geometry ignores any
            // later lines.
            val lineCount = min(layout.lineCount, 3)
            if (lineCount <= 0) return true

            // Calculate bounding box across first 3 lines.
            var minLeft = Float.MAX_VALUE
            var maxRight = -Float.MAX_VALUE
            for (line in 0 until lineCount) {
                minLeft = min(minLeft, layout.getLineLeft(line))
                maxRight = max(maxRight, layout.getLineRight(line))
            }

            // Get vertical bounds from the first and last line used
            val firstLineTop = layout.getLineTop(0).toFloat()
            val totalW = maxRight - minLeft
            val totalH = layout.getLineBottom(lineCount - 1) - firstLineTop

            // lastLayout is not cached for an empty box, so the next pre-draw tries again.
            if (totalW <= 0 || totalH <= 0) return true

            this.lastLayout = layout
            this.lastText = textView.text

            if (totalW != this.textWidth || totalH != this.textHeight || minLeft != this.textLeft || firstLineTop != this.textTop) {
                textLeft = minLeft
                textTop = firstLineTop

                textWidth = totalW
                textHeight = totalH

                // Converts degrees to radians; e.g. 90 gives a cosine of about 0 and a sine of 1,
                // which makes a vertical gradient.
                val rad = animationSpeed * PI / 180.0
                cosAngle = cos(rad).toFloat()
                sinAngle = sin(rad).toFloat()

                // Length of the text block projected on the gradient direction
                val rotW = abs(cosAngle * totalW) + abs(sinAngle * totalH)
                // Center points
                val cX = minLeft + totalW / 2f
                val cY = firstLineTop + totalH / 2f
                // Define a line segment through (cX, cY)
                val cosA = cosAngle
                val sinA = sinAngle
                // rotW is the block's extent along the gradient direction; e.g. a 200 by 40 box
                // gives 200 at 0 degrees and 40 at 90. The start point sits half of that before
                // the center.
                val lineHalfLength = rotW / 2f

                val startX = cX - cosA * lineHalfLength
                val startY = cY - sinA * lineHalfLength
                val paint = textView.paint

                gradient = null
                overlayGradient = null

                paint.shader = when (style) {
                    ShimmerMode.SIMPLE -> {
                        // A travel of three widths moves the highlight center from one width
                        // before the left edge to one width past the right edge. The local startX
                        // shadows the field, so the field is written through this.
                        this.startX = minLeft - totalW
                        travel = totalW * 3f
                        centerY = cY
                        if (config.colors.size > 1) {
                            overlayGradient = LinearGradient(
                                startX, startY,
                                startX + cosA * rotW, startY + sinA * rotW,
                                config.colors, null, Shader.TileMode.CLAMP
                            )
                        }
                        null
                    }

                    ShimmerMode.RAINBOW, ShimmerMode.RAINBOW_RTL -> {
                        val colors = if (style == ShimmerMode.RAINBOW) {
                            GradientSpec.COLORS
                        } else {
                            // RAINBOW_RTL repeats its first color at the end, so the REPEAT tiling
                            // joins without a seam.
                            val firstColor = config.colors[0]
                            val tempColors = IntArray(config.colors.size + 1)
                            config.colors.copyInto(tempColors, 0)
                            tempColors[tempColors.size - 1] = firstColor
                            tempColors
                        }

                        // One repeat of the gradient spans twice the projected text length
                        gradientLength = rotW * 2f

                        // LinearGradient needs at least two colors, so a single color is doubled.
                        gradient = LinearGradient(
                            startX, startY,
                            startX + cosA * gradientLength, startY + sinA * gradientLength,
                            if (colors.size < 2) intArrayOf(colors.first(), colors.first()) else colors,
                            null, Shader.TileMode.REPEAT
                        )

                        gradient
                    }

                    ShimmerMode.FIRE -> {
                        val fireColors =
                            if (config.colors.size > 1) config.colors else intArrayOf(
                                config.primaryColor(),
                                overlayColor
                            )

                        // A fixed 100000-pixel period lets the animation slide one full period per
                        // duration by translation. Appending the first color closes the loop
                        // across repeats.
                        gradient = LinearGradient(
                            minLeft, 0f,
                            minLeft + 100000f, 0f,
                            fireColors + fireColors[0], null, Shader.TileMode.REPEAT
                        )
                        gradient
                    }

                    ShimmerMode.SWEEP -> {
                        // A unit-length gradient centered on zero; each frame, the SWEEP step
                        // scales, rotates and moves it onto the text box.
                        gradient = LinearGradient(
                            -0.5f, 0f, 0.5f, 0f,
                            config.colors, null, Shader.TileMode.CLAMP
                        )
                        gradient
                    }

                    else -> {
                        if (config.colors.size > 1) {
                            LinearGradient(
                                startX, startY,
                                startX + cosA * rotW, startY + sinA * rotW,
                                config.colors, null, Shader.TileMode.CLAMP
                            )
                        } else null
                    }
                }

                this.needsRedraw = false
            }
        }

        // The particle drawable covers the text box, shifted from layout into view coordinates by
        // padding and scroll.
        val drawable = drawableHolder.drawable as ParticleDrawable<*>?
        if (drawable != null) {
            val tx = (textView.totalPaddingLeft - textView.scrollX + textLeft)
            val ty = (textView.totalPaddingTop - textView.scrollY + textTop)
            drawable.setBounds(
                tx.toInt(),
                ty.toInt(),
                (tx + textWidth).toInt(),
                (ty + textHeight).toInt()
            )
        }
        val usesAnimator: Boolean = config.animator != null
        val usesShader: Boolean = style != ShimmerMode.NONE

        // The first pre-draw at or after startTime starts the animation: the view leaves the
        // driver, the drawable gets the same start time, and the view is redrawn.
        if ((usesShader || usesAnimator) && !animating && SystemClock.uptimeMillis() >= startTime) {
            animating = true
            ShimmerFrameDriver.unregisterView(textView)
            val startTime = startTime
            val drawable = drawableHolder.drawable as ParticleDrawable<*>?

            if (drawable != null && drawable.startTime != startTime) {
                drawable.startTime = startTime
                drawable.invalidateSelf()
            }

            needsRedraw = false
            textView.invalidate()
        }

        if ((usesShader || usesAnimator) && !animating) {
            ShimmerFrameDriver.requestFrame()
        }

        // Skips the shader update when it has already run and nothing has invalidated the view
        // since.
        if (needsRedraw && !textView.isDirty) {
            return true
        }

        needsRedraw = true
        // Progress is the position within one config.width period; e.g. a width of 2000 and a time
        // of 5500 give 1500 / 2000 = 0.75.
        val time = if (animating) startTime else SystemClock.uptimeMillis()
        val progress = if (style != ShimmerMode.NONE) {
            val duration = config.width
            (time % duration).toFloat() / duration
        } else 0f

        when (style) {
            ShimmerMode.NONE, ShimmerMode.GLOW -> Unit

            ShimmerMode.SIMPLE -> {
                val paint = textView.paint
                // The highlight band spans 2.5 text widths, tilted 15 degrees. With DEFAULT_STOPS,
                // its bright part lies between 0.4 and 0.6, a fifth of that span.
                val shaderLength = textWidth * 2.5f
                val angle = (PI.toFloat() / 12f).toDouble()
                val dirX = cos(angle).toFloat()
                val dirY = sin(angle).toFloat()
                val cx = startX + (travel * progress)
                val cy = centerY

                val overlay = overlayGradient
                paint.shader = if (overlay != null) {
                    // Highlight of the overlay color fading to transparent, drawn over the base gradient
                    val transparent = overlayColor and 0xffffff

                    // transparent keeps the overlay's RGB with alpha 0, so the band fades within
                    // one hue rather than toward black.
                    val colors = intArrayOf(
                        transparent,
                        transparent,
                        overlayColor,
                        transparent,
                        transparent
                    )

                    val sweepGradient = LinearGradient(
                        cx - dirX * shaderLength / 2f,
                        cy - dirY * shaderLength / 2f,
                        cx + dirX * shaderLength / 2f,
                        cy + dirY * shaderLength / 2f,
                        colors, DEFAULT_STOPS, Shader.TileMode.CLAMP
                    )
                    // SRC_OVER draws the moving band on top of the static overlayGradient.
                    ComposeShader(overlay, sweepGradient, PorterDuff.Mode.SRC_OVER)
                } else {
                    val primaryColor = config.primaryColor()

                    // Blend the overlay color over the primary color by the overlay's alpha
                    val a = Color.alpha(overlayColor) / 255f
                    // E.g. an overlay alpha of 128 gives an a of about 0.5, so each channel is
                    // near the average of the two colors. The result keeps the primary color's
                    // alpha.
                    val mixedR = (a * Color.red(overlayColor) + (1 - a) * Color.red(primaryColor))
                    val mixedG = (a * Color.green(overlayColor) + (1 - a) * Color.green(primaryColor))
                    val mixedB = (a * Color.blue(overlayColor) + (1 - a) * Color.blue(primaryColor))

                    val highlightColor = Color.argb(
                        Color.alpha(primaryColor),
                        mixedR.toInt(), mixedG.toInt(), mixedB.toInt()
                    )

                    val colors = intArrayOf(
                        primaryColor,
                        primaryColor,
                        highlightColor,
                        primaryColor,
                        primaryColor
                    )
                    LinearGradient(
                        cx - dirX * shaderLength / 2f,
                        cy - dirY * shaderLength / 2f,
                        cx + dirX * shaderLength / 2f,
                        cy + dirY * shaderLength / 2f,
                        colors, DEFAULT_STOPS, Shader.TileMode.CLAMP
                    )
                }
            }

            ShimmerMode.RAINBOW, ShimmerMode.RAINBOW_RTL -> {
                // Move the gradient along the rotated line
                val dx = -cosAngle
                val dy = -sinAngle
                // Shifts against the gradient direction by one period per duration; REPEAT tiling
                // hides the jump from progress 1 back to 0.
                matrix.setTranslate(gradientLength * dx * progress, gradientLength * dy * progress)
                gradient?.setLocalMatrix(matrix)
            }

            ShimmerMode.PULSE -> {
                // pPart goes 0, 1, 0 over one period, so the radius swings between 1.5 and 7 dp;
                // e.g. progress 0.5 at density 2 gives 14 px.
                val pPart = 0.5f - cos(progress * (2 * PI).toFloat()) * 0.5f
                val shadowSize = textView.resources.displayMetrics.density
                val radius = (pPart * 5.5f + 1.5f) * shadowSize

                textView.paint.setShadowLayer(radius, 0f, 0f, overlayColor)
            }

            ShimmerMode.FIRE -> {
                matrix.setTranslate(-100000f * progress, 0f)
                gradient?.setLocalMatrix(matrix)
            }

            ShimmerMode.SHADOW_ADD -> {
                // Seven dp, scaled by the interpolated factor; e.g. progress halfway between two
                // stops takes the mean of their scales.
                val baseShadowPx = textView.resources.displayMetrics.density * 7f

                // Interpolate the shadow scale between the stops of the first 10 entries
                val alpha = run {
                    val stops = GradientSpec.STOPS
                    val scales = GradientSpec.ALPHAS
                    // Reads indices 0 to 9, so STOPS needs at least 10 increasing entries.
                    // Progress past stops[9] uses the last scale.
                    for (i in 1 until 10) {
                        if (progress <= stops[i]) {
                            val fraction = (progress - stops[i - 1]) / (stops[i] - stops[i - 1])
                            return@run (scales[i] - scales[i - 1]) * fraction + scales[i - 1]
                        }
                    }
                    scales.last()
                }

                val finalRadius = baseShadowPx * alpha

                // Floored at 0.5 because a radius of 0 removes the shadow layer.
                textView.paint.setShadowLayer(max(finalRadius, 0.5f), 0f, 0f, overlayColor)
            }

            ShimmerMode.SWEEP -> {
                // Rotate the gradient around the text center, scaled to cover the rotated text box
                val rotation = progress * 360f + animationSpeed
                val rad = (PI.toFloat() * rotation / 180f).toDouble()
                val size = abs(textWidth * cos(rad).toFloat()) + abs(textHeight * sin(rad).toFloat())
                matrix.setScale(size, size)
                matrix.postRotate(rotation)
                matrix.postTranslate(textLeft + textWidth / 2f, textTop + textHeight / 2f)
                gradient?.setLocalMatrix(matrix)
            }
        }
        return true
    }

    override fun onViewAttachedToWindow(v: View) {
        // Added once per attach; detach clears the observer, so a later attach registers the
        // listener again.
        if (observer == null) {
            observer = v.viewTreeObserver
            observer?.addOnPreDrawListener(this)
        }
        scheduleUpdate()
    }

    override fun onViewDetachedFromWindow(v: View) {
        observer?.let {
            // Removing a listener from a dead observer throws IllegalStateException, so only a
            // live one is touched.
            if (it.isAlive) {
                it.removeOnPreDrawListener(this)
            }
        }
        observer = null
        ShimmerFrameDriver.unregisterView(textView)
    }

    companion object {
        // Color stop positions of the highlight shimmer
        private val DEFAULT_STOPS = floatArrayOf(0f, 0.4f, 0.5f, 0.6f, 1f)
    }
}
