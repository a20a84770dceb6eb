package app.cardgame.core

/**
 * The table's status chip: its text, and the key of the icon drawn before it ("suit.H"), or null
 * for a chip of text alone.
 */
data class StatusLine(
    val text: String,
    val icon: String?,
)
