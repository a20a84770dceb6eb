package animation

/**
 * The timing of a hand's reveal (the hand's `revealSchedule`): the wide form turns the cards over
 * from the middle outwards ([halfSpan] is the middle slot), the [reverse] form (the compact hand)
 * turns them all at once. The constants shape each card's turn.
 */
class PhaseOffsets(val count: Int, val reverse: Boolean) {

    /** The middle of the slots: 6 for a hand of 13. */
    val halfSpan: Double = (count - 1) / 2.0

    companion object {
        /** The least vertical scale of a card while it turns, so it never vanishes edge-on. */
        const val REST_EPSILON = 0.02
        /** How high a card hops while it turns, in layout units. */
        const val STIFFNESS = 14.0
        /** The share of the turn after which the face shows: edge-on, halfway through. */
        const val DEFAULT_RATIO = 0.5
    }
}
