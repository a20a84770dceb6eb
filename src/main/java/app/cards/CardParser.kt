package app.cards

object CardParser {
    /**
     * Ordered low to high, so rankIndex gives 2 as 0 and A as 12.
     */
    val RANKS = listOf("2","3","4","5","6","7","8","9","10","J","Q","K","A")
    val SUITS = setOf("S","H","D","C")

    /** Returns the canonical code (rank then suit) of a card string, or null if it is not a card. */
    fun toCode(raw: String?): String? = parseCard(raw)?.code

    fun normalizeRank(raw: String?): String? {
        // Blank or null input maps to an empty string, which is not in RANKS, so the result is
        // null.
        val r = raw?.trim()?.uppercase().orEmpty()
        val mapped = when (r) {
            "10","T" -> "10"
            else -> r
        }
        return if (mapped in RANKS) mapped else null
    }

    fun parseCard(raw: String?): ParsedCard? {
        val s = raw?.trim()?.uppercase().orEmpty()
        // Two or three characters only, e.g. "AH" or "10H"; "10" is the only three-character form.
        if (s.length !in 2..3) return null

        // The rank is everything before the last character, so "th" becomes "10H".
        val suit = s.takeLast(1)               // last char is suit
        val rank = s.dropLast(1)
        val canon = normalizeRank(rank) ?: return null
        if (suit !in SUITS) return null

        return ParsedCard(code = canon + suit, rank = canon, suit = suit)
    }

    fun rankIndex(rank: String): Int {
        // Returns -1 for anything that is not a rank, including blank input.
        val n = normalizeRank(rank) ?: return -1
        return RANKS.indexOf(n)
    }
}
