package animation

import app.voice.seat.BubblePosition
import kotlin.math.hypot
import kotlin.math.sin

class Particle(
    @JvmField val startX: Float,
    @JvmField val startY: Float,
    @JvmField val controlX: Float,
    @JvmField val controlY: Float,
    @JvmField val endX: Float,
    @JvmField val endY: Float,
    @JvmField val startLevel: Float,
    @JvmField val endLevel: Float,
    initialVelocityX: Float,
    initialVelocityY: Float,
    @JvmField val scale: Float,
    timeScale: Float
) {
    @JvmField val velocityX: Float
    @JvmField val velocityY: Float
    @JvmField val durationMs: Float
    @JvmField val settleMs: Float
    @JvmField val offsetY: Float

    init {
        val baseFlightMs = 180f
        val baseSettleMs = 120f
        // With timeScale 1 the flight lasts 180 ms and the settle 120 ms; both scale linearly.
        durationMs = baseFlightMs * timeScale
        settleMs = baseSettleMs * timeScale

        // Cap on the burst displacement, derived from the start->end span.
        val durationSec = durationMs / 1000f
        val dx = endX - startX
        val dy = endY - startY
        val span = hypot(dx.toDouble(), dy.toDouble()).toFloat()
        val bloom = span * 1.2f
        // For example a 100 px span gives 40 + 120 = 160 px of maximum push.
        val maxDisplacement = 40f + bloom

        // Clamp the initial velocity so the outward push (velocity * duration)
        // never exceeds maxDisplacement.
        val rawVx = initialVelocityX * durationSec
        // These hold displacements in pixels over the whole flight, not per-second speeds, despite
        // the velocity names.
        val rawVy = initialVelocityY * durationSec
        val rawDist = hypot(rawVx.toDouble(), rawVy.toDouble()).toFloat()
        // The rawDist > 0 check keeps the division below from dividing by zero.
        if (rawDist > maxDisplacement && rawDist > 0f) {
            // For example a raw push of 320 px against a 160 px cap gives factor 0.5, keeping
            // direction and halving length.
            val factor = maxDisplacement / rawDist
            velocityX = rawVx * factor
            velocityY = rawVy * factor
        } else {
            velocityX = rawVx
            velocityY = rawVy
        }

        // Small overshoot past startLevel, on the side away from controlX.
        val targetLevel = startLevel
        val overshoot = 2.5f
        // Comparing startLevel with controlX mixes two different fields; the sign of the overshoot
        // depends only on that comparison.
        offsetY = if (targetLevel >= controlX) overshoot else -overshoot
    }

    fun computeState(t: Float, out: BubblePosition) {
        // Once t passes durationMs the position is pinned to the end point and only the level
        // eases back; t beyond the settle time stays at the final state.
        if (t >= durationMs) {
            val settleT = t - durationMs
            // Settle from the overshoot back onto startLevel.
            val progress = Easing.progressOf(settleT, settleMs)
            val eased = Easing.easeIn.transform(progress)
            val y = startLevel + offsetY * (1f - eased)
            out.margin = endX
            out.maxX = endY
            out.maxY = y
            out.bubbleWidth = endLevel
            out.bubbleHeight = endLevel
            return
        }

        // Flight phase: blend from start to end with an outward burst, a lift and a pulse.
        val flightProgress = Easing.progressOf(t, durationMs)
        val eased = Easing.easeIn.transform(flightProgress)

        val oneMinusFlight = 1f - flightProgress

        val wobbleAngle = sin((flightProgress * 3.1415927f).toDouble()).toFloat()
        val wobbleBase = 24f * scale * wobbleAngle
        // p(1-p)^2 peaks at p = 1/3 with value 4/27, about 0.148, so the burst reaches at most
        // about 15% of the clamped velocity.
        val wobbleFactor = flightProgress * oneMinusFlight * oneMinusFlight
        val distStartToEnd = hypot((endX - startX).toDouble(), (endY - startY).toDouble()).toFloat()
        // Short hops damp the lift; at 60 px with scale 1 the lift is halved, and at 120 px or
        // more it is full.
        val maxWobble = minOf(1f, distStartToEnd / (120f * scale))
        val wobbleAmp = wobbleBase * maxWobble

        // Blended trajectory between the start and end values.
        val linearMargin = Easing.easeBlend(startX, endX, eased)
        val linearTop = Easing.easeBlend(startY, endY, eased)
        val linearMinX = Easing.easeBlend(controlX, startLevel + offsetY, eased)
        val linearWidth = Easing.easeBlend(controlY, endLevel, eased)

        // The burst term (velocity * p * (1-p)^2) is zero at both ends of the flight.
        val centerX = linearMargin + velocityX * wobbleFactor
        val orbitY = velocityY * wobbleFactor + linearTop - wobbleAmp

        // Size pulse that peaks mid-flight and returns to 1.0 at the end.
        val pulseAngle = sin((flightProgress * 3.1415927f).toDouble()).toFloat()
        // Size grows by at most 6% at mid-flight and is back to 1.0 at both ends.
        val scaleProgress = 1f + pulseAngle * 0.06f

        out.margin = centerX
        out.maxX = orbitY
        out.maxY = linearMinX
        out.bubbleWidth = linearWidth * scaleProgress
        out.bubbleHeight = linearWidth * scaleProgress
    }
}
