package animation

/**
 * The timing of a deal (the hand's `dealMotion`): cards leave the deck one after another, a fixed
 * step apart, and each flies for a fixed time. [speed] scales both (the compact hand deals at 0.6);
 * [count] is the hand's card count, each hand slot taking every fourth step of the deal round the
 * table. Times are in the table's frame milliseconds.
 */
class DotWaveSpec(val speed: Float, val count: Int) {

    private val step = STEP_MS * speed
    private val flight = FLIGHT_MS * speed

    /** From the deal's start until the last card of the round (step `count * 4 - 1`) has landed. */
    val totalWidth: Float = step * (count * 4 - 1).coerceAtLeast(0) + flight

    /** How far the card dealt at [index] has flown [elapsed] after the deal's start: 0 before it leaves, 1 once landed. */
    fun dotAlpha(elapsed: Float, index: Int): Float =
        ((elapsed - index * step) / flight).coerceIn(0f, 1f)

    companion object {
        /** 52 cards in the deal sound's 1.8 s. */
        const val STEP_MS = 34f
        const val FLIGHT_MS = 300f
    }
}
