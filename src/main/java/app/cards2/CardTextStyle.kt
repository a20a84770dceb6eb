package app.cards2

/**
 * Typography for a piece of card text.
 */
data class CardTextStyle(
    val size: Float,
    val weight: Int,
    /** "num" turns on tabular figures */
    val family: String,
    val line: Float,
    val tracking: Float = 0f,
    val scaled: Boolean = false,
)
