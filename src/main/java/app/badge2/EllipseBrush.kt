/*
 * A value type for an elliptical fill given by fx, fy and stops, with equality and hash built from
 * all three.
 */
package app.badge2

import app.dispatch4.MultiTypeDispatcher

class EllipseBrush(val fx: Float, val fy: Float, val stops: MultiTypeDispatcher) : Fill {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EllipseBrush) return false
        // Float compareTo treats NaN as equal to itself and 0f as different from -0f, which
        // matches Float.hashCode.
        return fx.compareTo(other.fx) == 0 && fy.compareTo(other.fy) == 0 && stops == other.stops
    }
    override fun hashCode(): Int {
        var h = fx.hashCode()
        h = 31 * h + fy.hashCode()
        h = 31 * h + stops.hashCode()
        return h
    }
    override fun toString(): String {
        return "Ellipse(fx=$fx, fy=$fy, stops=$stops)"
    }
}
