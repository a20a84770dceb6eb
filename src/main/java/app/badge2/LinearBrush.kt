/*
 * A value type for a linear fill at angle deg with its stops; deg is compared with
 * Float.compareTo, so NaN equals NaN and 0f differs from -0f, in step with hashCode.
 */
package app.badge2

import app.dispatch4.MultiTypeDispatcher

class LinearBrush(val deg: Float, val stops: MultiTypeDispatcher) : Fill {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinearBrush) return false
        return deg.compareTo(other.deg) == 0 && stops == other.stops
    }
    override fun hashCode(): Int {
        var h = deg.hashCode()
        h = 31 * h + stops.hashCode()
        return h
    }
    override fun toString(): String {
        return "Linear(deg=$deg, stops=$stops)"
    }
}
