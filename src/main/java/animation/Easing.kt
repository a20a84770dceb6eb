package animation

import app.cards2.TextStyles

/**
 * Progress and easing helpers shared by the card-table animations: a clamped progress of elapsed
 * time over a duration, linear blending, a fade-in/hold/fade-out envelope, and the cubic-bezier
 * curves of [TextStyles].
 */
object Easing {

    /**
     * A CSS-style cubic-bezier timing curve from (0,0) to (1,1) with control points (x1,y1) and
     * (x2,y2).
     */
    class Curve(private val x1: Float, private val y1: Float, private val x2: Float, private val y2: Float) {

        constructor(points: FloatArray) : this(points[0], points[1], points[2], points[3])

        private fun coord(s: Float, p1: Float, p2: Float): Float {
            val u = 1f - s
            return 3f * u * u * s * p1 + 3f * u * s * s * p2 + s * s * s
        }

        /** The curve's value at time fraction [t] (clamped to 0..1). */
        fun transform(t: Float): Float {
            val x = t.coerceIn(0f, 1f)
            if (x == 0f || x == 1f) return x
            // x(s) rises monotonically for control x values in 0..1, so bisection finds s.
            var lo = 0f
            var hi = 1f
            var s = x
            repeat(24) {
                val cx = coord(s, x1, x2)
                if (cx < x) lo = s else hi = s
                s = (lo + hi) / 2f
            }
            return coord(s, y1, y2)
        }
    }

    val easeOut = Curve(TextStyles.easeOutCurve)
    val easeIn = Curve(TextStyles.easeInOutCurve)
    val fadeCurve = Curve(TextStyles.softEaseCurve)

    /** [elapsed] over [duration], clamped to 0..1; a duration of zero or less counts as done. */
    fun progressOf(elapsed: Float, duration: Float): Float =
        if (duration <= 0f) 1f else (elapsed / duration).coerceIn(0f, 1f)

    /** The value [t] of the way from [from] to [to]. */
    fun easeBlend(from: Float, to: Float, t: Float): Float = from + (to - from) * t

    /**
     * Opacity of something shown for [total]: it rises over [fadeIn], holds at 1, falls over the
     * last [fadeOut], and is 0 before the start and after the end.
     */
    fun trapezoid(t: Float, total: Float, fadeIn: Float, fadeOut: Float): Float {
        if (t < 0f || t >= total) return 0f
        val rise = if (fadeIn > 0f) (t / fadeIn).coerceAtMost(1f) else 1f
        val fall = if (fadeOut > 0f) ((total - t) / fadeOut).coerceAtMost(1f) else 1f
        return minOf(rise, fall)
    }
}
