package app.lanrerel

/**
 * The gift chips of both teams, one list per team, each with an optional overflow entry.
 */
data class LanreRelGiftChips(
    val red: List<LanreRelGiftChip> = emptyList(),
    val blue: List<LanreRelGiftChip> = emptyList(),
    val redOverflow: GiftOverflow? = null,
    val blueOverflow: GiftOverflow? = null,
)
