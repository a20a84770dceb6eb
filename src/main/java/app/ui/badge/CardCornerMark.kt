/*
 * Holds the gradient colors, color stops and optional shadow for a card corner mark, with fixed
 * size constants and hand-written equality, hashing and text forms.
 */
package app.ui.badge

import app.cards2.CardShadow

class CardCornerMark(
    val colors: LongArray,
    val stops: FloatArray,
    val shadow: CardShadow?
) {
    /**
     * Fixed at 0.27 and 10, so these values are the same for every instance.
     */
    val sizeFactor: Float
        get() = 0.27f

    val sizeMin: Float
        get() = 10.0f

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardCornerMark) return false
        // Arrays are compared by reference
        return sizeFactor.compareTo(other.sizeFactor) == 0 &&
            sizeMin.compareTo(other.sizeMin) == 0 &&
            colors == other.colors &&
            stops == other.stops &&
            shadow == other.shadow
    }

    /**
     * Combines the fields with the usual 31 multiplier, and a null shadow adds 0.
     */
    override fun hashCode(): Int {
        var result = sizeFactor.hashCode()
        result = 31 * result + sizeMin.hashCode()
        result = 31 * result + colors.contentHashCode()
        result = 31 * result + stops.contentHashCode()
        result = 31 * result + (shadow?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "CardCornerMark(sizeFactor=$sizeFactor, sizeMin=$sizeMin, colors=${colors.contentToString()}, " +
            "stops=${stops.contentToString()}, shadow=$shadow)"
}
