package app.lanrerel

/** A finished round, ready for the result card. */
data class LanreRelResultUi(
    val roundId: Int,
    val roundNumber: Int,
    val outcome: Outcome,
    val red: LanreRelResultColumn,
    val blue: LanreRelResultColumn,
    val autoCloseAtMs: Long,
)
