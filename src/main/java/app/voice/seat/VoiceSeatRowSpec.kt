/*
 * One row of the seat layout: its top, its height and the cell rectangles. equals, hashCode and
 * toString are written out in the usual data-class form.
 */
package app.voice.seat

import android.graphics.RectF

public data class VoiceSeatRowSpec(
    val top: Float,
    val height: Float,
    val cells: List<RectF>
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoiceSeatRowSpec) return false
        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==. The
        // cells compare as lists, and RectF equality checks the coordinates.
        return java.lang.Float.compare(
            this.top,
            other.top
        ) == 0 && java.lang.Float.compare(this.height, other.height) == 0 && this.cells == other.cells
    }

    /**
     * Folds top, height and cells with multiplier 31, in the same order as equals.
     */
    public override fun hashCode(): Int =
        ((java.lang.Float.hashCode(this.top) * 31 + java.lang.Float.hashCode(
            this.height
        )) * 31 + this.cells.hashCode())

    public override fun toString(): String {
        val builder = StringBuilder("VoiceSeatRowSpec(top=")
        builder.append(top)
        builder.append(", height=")
        builder.append(height)
        builder.append(", cells=")
        builder.append(cells)
        builder.append(")")
        return builder.toString()
    }
}
