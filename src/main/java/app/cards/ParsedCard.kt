package app.cards

/**
 * A parsed card; rank and suit are uppercase and rank "T" becomes "10".
 */
data class ParsedCard(
    val code: String,        // e.g. "AH"
    val rank: String,       // e.g. "A"
    val suit: String        // e.g. "H"
)
