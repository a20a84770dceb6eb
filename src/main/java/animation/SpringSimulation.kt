package animation

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A damped spring that moves one value towards [target], evaluated in closed form at any clock
 * time (milliseconds, the card table's frame clock). [response] is the period of the undamped
 * spring in seconds and [dampingFraction] the share of critical damping (below 1 it overshoots a
 * little and settles; at 1 or above it moves as a critically damped spring). The card table's cards (position, rotation, swell), the board's sliding
 * items and the winner overlay's open pulse run on it.
 */
class SpringSimulation(val response: Float, val dampingFraction: Float) {

    /** The value the spring moves towards. */
    var target = 0f
        private set

    // The state at the last snap or retarget: time (ms), value and velocity (units per second).
    private var startTime = 0f
    private var startValue = 0f
    private var startVelocity = 0f

    private val omega = 2.0 * PI / response.coerceAtLeast(0.001f)
    private val zeta = dampingFraction.toDouble().coerceAtLeast(0.0)

    /** Puts the spring at rest at [value] from [time] on. */
    fun snapTo(value: Float, time: Float) {
        target = value
        startTime = time
        startValue = value
        startVelocity = 0f
    }

    /** From [time] on, moves towards [value], starting where and as fast as the spring is now. */
    fun setTarget(value: Float, time: Float) {
        val position = positionAt(time)
        val velocity = velocityAt(time)
        startTime = time
        startValue = position
        startVelocity = velocity
        target = value
    }

    fun positionAt(time: Float): Float {
        val (a, b, t) = terms(time)
        val x = if (zeta < 1.0) {
            val wd = omega * sqrt(1.0 - zeta * zeta)
            exp(-zeta * omega * t) * (a * cos(wd * t) + b * sin(wd * t))
        } else {
            exp(-omega * t) * (a + b * t)
        }
        return (target + x).toFloat()
    }

    /** Velocity in units per second at [time]. */
    fun velocityAt(time: Float): Float {
        val (a, b, t) = terms(time)
        val v = if (zeta < 1.0) {
            val wd = omega * sqrt(1.0 - zeta * zeta)
            val decay = exp(-zeta * omega * t)
            decay * ((b * wd - zeta * omega * a) * cos(wd * t) - (a * wd + zeta * omega * b) * sin(wd * t))
        } else {
            exp(-omega * t) * (b - omega * (a + b * t))
        }
        return v.toFloat()
    }

    /**
     * True once the rest of the motion can no longer take the value more than [epsilon] away from
     * [target] (the decaying envelope of the oscillation is within it).
     */
    fun isAtRest(time: Float, epsilon: Float): Boolean {
        val (a, b, t) = terms(time)
        val envelope = if (zeta < 1.0) {
            exp(-zeta * omega * t) * sqrt(a * a + b * b)
        } else {
            exp(-omega * t) * (abs(a) + abs(b) * t)
        }
        return envelope <= epsilon
    }

    /** The solution's coefficients for the displacement from [target], and the elapsed seconds. */
    private fun terms(time: Float): Triple<Double, Double, Double> {
        val t = ((time - startTime) / 1000.0).coerceAtLeast(0.0)
        val a = (startValue - target).toDouble()
        val v0 = startVelocity.toDouble()
        val b = if (zeta < 1.0) {
            (v0 + zeta * omega * a) / (omega * sqrt(1.0 - zeta * zeta))
        } else {
            v0 + omega * a
        }
        return Triple(a, b, t)
    }

    companion object {
        /** The spring a released card settles back with (as the card's position springs). */
        fun springBack(): SpringSimulation = SpringSimulation(0.30f, 0.85f)
    }
}
