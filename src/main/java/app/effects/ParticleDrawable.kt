/*
 * Each frame turns one shared time fraction plus per-particle seeds into positions given as
 * fractions of the bounds, then moves and rotates the canvas to each particle and draws its shape
 * there. The drawShape and polygon methods reuse one Paint, Path and RectF, so every particle's
 * settings overwrite the last one's. The alpha from setAlpha scales each particle's own fade.
 * While the clock is before startTime and the host is attached, draw invalidates the drawable
 * again, which keeps frames coming.
 */
package app.effects

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

/**
 * Draws a [ParticlePreset]'s decor over a view (added to its overlay by ParticleOverlay): the
 * style's number of particles ([ParticleStyle.size]), each a [ParticleShape] in the style's colour
 * or palette, moved by its [MotionType] over one period of [ParticleStyle.radius] seconds. A
 * particle is [ParticleStyle.elevation] of the box's shorter side across, varied by
 * [ParticleStyle.padding]; [ParticleStyle.cornerRadius] tilts it (degrees) and
 * [ParticleStyle.shadowDepth] spins it (turns per period). Frames follow the clock until
 * [startTime], then hold; [colorOverride], else the preset's decor colour (its `order`), paints
 * every particle in one colour.
 */
class ParticleDrawable<V : View>(private val host: V, val preset: ParticlePreset) : Drawable() {

    /** The clock time (uptime ms) the animation holds at; it runs until then. */
    var startTime: Long = Long.MAX_VALUE

    /**
     * Read on every draw, so a new value shows from the next frame; setting it does not invalidate
     * the drawable.
     */
    var colorOverride: Int? = null

    /**
     * Time zero of the animation: the period's progress is measured from here.
     */
    private val createdAt = SystemClock.uptimeMillis()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val oval = RectF()
    /**
     * Set by setAlpha and multiplied by each particle's fade in draw.
     */
    private var alphaLevel = 255

    /** Per particle: x, y, phase and size seeds in 0..1, fixed for the drawable's life. */
    private val seeds: Array<FloatArray> = Random((preset.key ?: "").hashCode()).let { random ->
        Array(preset.config.size.coerceAtLeast(1)) { FloatArray(4) { random.nextFloat() } }
    }

    override fun draw(canvas: Canvas) {
        val box = bounds
        if (box.isEmpty) return
        val style = preset.config
        // Clamping to startTime freezes the frame once the clock passes it.
        val now = min(SystemClock.uptimeMillis(), startTime)
        // The period in ms, at least 300: radius 2 gives 2000 ms, and radius 0.1 is raised to 300.
        val periodMs = (style.radius * 1000f).coerceAtLeast(300f)
        // Progress through the period, from 0 up to 1: 4500 ms elapsed with a 2000 ms period gives
        // 500 / 2000 = 0.25. A startTime before createdAt gives 0 rather than a negative value.
        val t = ((now - createdAt).coerceAtLeast(0L) % periodMs.toLong()) / periodMs
        val side = min(box.width(), box.height()).toFloat()
        val count = seeds.size
        for (i in 0 until count) {
            val (sx, sy, phase, sizeSeed) = seeds[i]
            // The phase seed puts particles out of step: t 0.8 with phase 0.5 gives p 0.3.
            val p = (t + phase) % 1f
            var x = sx
            var y = sy
            var fade = 1f
            var scale = 1f
            // x and y are fractions of the box, starting at the particle's seeds. ORBIT, COMET and
            // BURST space particles by index and use t, so they move together.
            when (style.motion) {
                // Dark at p 0, fully lit at p 0.5.
                MotionType.TWINKLE -> fade = 0.5f - 0.5f * cos(2f * PI.toFloat() * p)
                MotionType.GLITTER -> fade = abs(sin(4f * PI.toFloat() * p))
                // Moves from the bottom edge to the top with a slight sideways sway, fading in and
                // out.
                MotionType.RISE -> { y = 1f - p; x = sx + 0.05f * sin(2f * PI.toFloat() * (p + phase)); fade = sin(PI.toFloat() * p) }
                MotionType.FALL -> { y = p; x = sx + 0.05f * sin(2f * PI.toFloat() * (p + phase)); fade = sin(PI.toFloat() * p) }
                MotionType.RAIN -> { y = p; x = sx + 0.15f * p; fade = sin(PI.toFloat() * p) }
                MotionType.DRIFT -> { x = p; y = sy + 0.1f * sin(2f * PI.toFloat() * (p + phase)); fade = sin(PI.toFloat() * p) }
                MotionType.WANDER -> {
                    x = sx + 0.12f * sin(2f * PI.toFloat() * p + phase * 6f)
                    y = sy + 0.12f * cos(2f * PI.toFloat() * p + phase * 4f)
                }
                MotionType.ORBIT, MotionType.COMET -> {
                    // Particles are evenly spaced round the circle: with count 4, each is a
                    // quarter turn ahead of the one before.
                    val angle = 2f * PI.toFloat() * (t + i.toFloat() / count)
                    x = 0.5f + 0.5f * cos(angle)
                    y = 0.5f + 0.5f * sin(angle)
                    if (style.motion == MotionType.COMET) fade = 0.4f + 0.6f * sin(PI.toFloat() * t)
                }
                MotionType.PULSE -> { scale = 0.3f + 0.7f * p; fade = 1f - p }
                MotionType.BURST -> {
                    // All start at the centre and spread outward with t, fading as they go; the
                    // phase adds up to a tenth of a turn of jitter.
                    val angle = 2f * PI.toFloat() * (i.toFloat() / count + phase * 0.1f)
                    x = 0.5f + 0.5f * t * cos(angle)
                    y = 0.5f + 0.5f * t * sin(angle)
                    fade = 1f - t
                }
                MotionType.SWIRL -> {
                    val angle = 2f * PI.toFloat() * (p + phase)
                    // The radius shrinks from 0.5 to 0 over each particle's cycle, so particles
                    // spiral inward.
                    val r = 0.5f * (1f - p)
                    x = 0.5f + r * cos(angle)
                    y = 0.5f + r * sin(angle)
                }
                // At the bottom at p 0, at the top at p 0.5, back at the bottom as p nears 1.
                MotionType.BOUNCE -> y = 1f - abs(sin(PI.toFloat() * p))
            }
            val tints = style.tints
            // Colour order: the override, then the preset's order, then the tints by index (with 3
            // tints, particle 4 takes tints[1]), then the style's colour.
            paint.color = colorOverride ?: preset.order ?: if (tints != null && tints.isNotEmpty()) tints[i % tints.size] else style.color
            paint.alpha = (alphaLevel * fade.coerceIn(0f, 1f)).toInt()
            // Half of side × elevation, varied by the size seed (padding 1 gives ±50%) and scaled
            // by PULSE. With side 400, elevation 0.05 and seed 0.5, the radius is 10 px.
            val r = side * style.elevation * (1f + (sizeSeed - 0.5f) * style.padding) * scale / 2f
            canvas.save()
            // Shapes are drawn round the origin, so the canvas is moved to the particle's centre
            // in pixels.
            canvas.translate(box.left + x * box.width(), box.top + y * box.height())
            // A fixed tilt, plus shadowDepth full turns over each particle's cycle.
            canvas.rotate(style.cornerRadius + 360f * style.shadowDepth * p)
            drawShape(canvas, style.shape, r.coerceAtLeast(1f))
            canvas.restore()
        }
        // Keeps frames coming while the animation runs.
        if (isVisible && SystemClock.uptimeMillis() < startTime && host.isAttachedToWindow) invalidateSelf()
    }

    /** One particle of radius [r] centred on the canvas origin. */
    private fun drawShape(canvas: Canvas, shape: ParticleShape, r: Float) {
        // Reset on every shape because RING leaves the shared paint stroking.
        paint.style = Paint.Style.FILL
        when (shape) {
            ParticleShape.DOT, ParticleShape.ROSEBUD -> canvas.drawCircle(0f, 0f, r, paint)
            ParticleShape.GLOW -> {
                // A faint outer disc at a third of the alpha, then a full-alpha core; the alpha is
                // restored for the next particle.
                val full = paint.alpha
                paint.alpha = full / 3
                canvas.drawCircle(0f, 0f, r, paint)
                paint.alpha = full
                canvas.drawCircle(0f, 0f, r / 2f, paint)
            }
            ParticleShape.RING -> {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = r / 4f
                canvas.drawCircle(0f, 0f, r, paint)
            }
            ParticleShape.RECT -> canvas.drawRect(-r, -r / 2f, r, r / 2f, paint)
            ParticleShape.STREAK -> canvas.drawRect(-r / 8f, -r, r / 8f, r, paint)
            // Equal outer and inner radii give a regular polygon; with the first corner at the
            // top, a 4-cornered one is a diamond.
            ParticleShape.RHOMBUS, ParticleShape.GEM -> polygon(canvas, 4, r, r)
            ParticleShape.HEXAGON -> polygon(canvas, 6, r, r)
            ParticleShape.TRIANGLE -> polygon(canvas, 3, r, r)
            // Stars alternate outer and inner corners, so STAR4 has 8 corners.
            ParticleShape.STAR4 -> polygon(canvas, 8, r, r * 0.4f)
            ParticleShape.STAR5 -> polygon(canvas, 10, r, r * 0.45f)
            ParticleShape.STAR6 -> polygon(canvas, 12, r, r * 0.5f)
            ParticleShape.STAR8 -> polygon(canvas, 16, r, r * 0.55f)
            ParticleShape.CROWN -> polygon(canvas, 6, r, r * 0.6f)
            ParticleShape.BOLT -> polygon(canvas, 4, r, r * 0.3f)
            // Two circles make the lobes and a triangle with its point down makes the tip.
            ParticleShape.HEART, ParticleShape.LIPS -> {
                canvas.drawCircle(-r / 2f, -r / 4f, r / 2f, paint)
                canvas.drawCircle(r / 2f, -r / 4f, r / 2f, paint)
                path.reset()
                path.moveTo(-r, -r / 8f)
                path.lineTo(0f, r)
                path.lineTo(r, -r / 8f)
                path.close()
                canvas.drawPath(path, paint)
            }
            // A vertical ellipse half as wide as it is tall.
            ParticleShape.PETAL, ParticleShape.LEAF -> {
                oval.set(-r / 2f, -r, r / 2f, r)
                canvas.drawOval(oval, paint)
            }
            // A circle below and a triangle pointing up make a teardrop.
            ParticleShape.DROP, ParticleShape.FLAME -> {
                canvas.drawCircle(0f, r / 3f, r * 2f / 3f, paint)
                path.reset()
                path.moveTo(-r * 2f / 3f, r / 3f)
                path.lineTo(0f, -r)
                path.lineTo(r * 2f / 3f, r / 3f)
                path.close()
                canvas.drawPath(path, paint)
            }
            ParticleShape.FLOWER, ParticleShape.CLOVER, ParticleShape.BUTTERFLY -> {
                // Each petal is a circle of half radius centred half a radius from the origin.
                val petals = if (shape == ParticleShape.FLOWER) 5 else 4
                for (k in 0 until petals) {
                    val a = 2f * PI.toFloat() * k / petals
                    canvas.drawCircle(r / 2f * cos(a), r / 2f * sin(a), r / 2f, paint)
                }
            }
            ParticleShape.MOON -> {
                path.reset()
                path.addCircle(0f, 0f, r, Path.Direction.CW)
                val cut = Path()
                cut.addCircle(r / 2f, -r / 4f, r * 0.8f, Path.Direction.CW)
                // Cutting an offset circle out of the full disc leaves a crescent.
                path.op(cut, Path.Op.DIFFERENCE)
                canvas.drawPath(path, paint)
            }
            ParticleShape.NOTE -> {
                canvas.drawCircle(-r / 3f, r / 2f, r / 2f, paint)
                canvas.drawRect(0f, -r, r / 6f, r / 2f, paint)
            }
            ParticleShape.BALLOON -> {
                oval.set(-r * 0.7f, -r, r * 0.7f, r * 0.6f)
                canvas.drawOval(oval, paint)
                canvas.drawRect(-r / 20f, r * 0.6f, r / 20f, r * 1.4f, paint)
            }
            ParticleShape.GLYPH -> {
                // The text is 2r tall, and its baseline sits 0.7r below the centre so the glyph is
                // roughly centred; with no overlays "*" is drawn.
                paint.textSize = r * 2f
                paint.textAlign = Paint.Align.CENTER
                val text = preset.config.overlays?.firstOrNull()?.toString() ?: "*"
                canvas.drawText(text, 0f, r * 0.7f, paint)
            }
        }
    }

    /** A star or polygon of [points] corners alternating between [outer] and [inner] radius. */
    private fun polygon(canvas: Canvas, points: Int, outer: Float, inner: Float) {
        path.reset()
        for (k in 0 until points) {
            val radius = if (k % 2 == 0) outer else inner
            // The angle starts at the top (−π/2): with 4 corners, k = 1 points right.
            val a = 2f * PI.toFloat() * k / points - PI.toFloat() / 2f
            if (k == 0) path.moveTo(radius * cos(a), radius * sin(a)) else path.lineTo(radius * cos(a), radius * sin(a))
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    /**
     * Stored and applied to each particle's alpha on the next draw.
     */
    override fun setAlpha(alpha: Int) {
        alphaLevel = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Particles cover only part of the bounds, so the drawable is never opaque.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
