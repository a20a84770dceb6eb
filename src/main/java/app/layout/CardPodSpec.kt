/*
 * Immutable set of per-seat options. Every property except seat has a default, so callers pass
 * only what differs. The options are integer counts, flags, optional widths and optional pairs.
 */
package app.layout

data class CardPodSpec(
    val seat: Seat,
    val fan: Int = 0,
    val fanSpread: Double = 56.0,
    val crown: Boolean = false,
    val ring: Boolean = false,
    val speak: Boolean = false,
    val tagW: Double? = null,
    val secsW: Double? = null,
    val plate: Boolean = true,
    val plateRight: Boolean = false,
    val nameW: Double = 0.0,
    val scoreW: Double? = 0.0,
    val plateBox: Pair<Double, Double>? = null,
    val rev: Int = 0,
    val revSide: Boolean = false,
    val revW: Double? = null,
    val size: Double? = null,
    val center: Pair<Double, Double>? = null,
    val me: Boolean = false,
    val meScoreW: Double? = null,
) {
    /**
     * Prints all twenty properties in declaration order, naming each one.
     */
    override fun toString(): String {
        return "CardPodSpec(seat=$seat, fan=$fan, fanSpread=$fanSpread, crown=$crown, ring=$ring, speak=$speak, tagW=$tagW, secsW=$secsW, plate=$plate, plateRight=$plateRight, nameW=$nameW, scoreW=$scoreW, plateBox=$plateBox, rev=$rev, revSide=$revSide, revW=$revW, size=$size, center=$center, me=$me, meScoreW=$meScoreW)"
    }
}
