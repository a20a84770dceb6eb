package app.recharge.agency

/**
 * Holds two required parties as the from and to sides.
 */
data class PartyPair(
    val from: PartyRow,
    val to: PartyRow
)
