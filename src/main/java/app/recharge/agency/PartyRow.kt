package app.recharge.agency

/**
 * One side of a ledger entry in the transaction detail sheet: a user ([UserSummary]), an agency
 * ([Agency]), the current user, the wallet itself or a conversion between currencies.
 */
sealed class PartyRow

/** The signed-in user. */
object Self : PartyRow() {
    override fun toString(): String = "Self"
}

/** The platform wallet (gifts, commissions, boosts). */
object Wallet : PartyRow() {
    override fun toString(): String = "Wallet"
}

/** A conversion between the user's own currencies. */
object Conversion : PartyRow() {
    override fun toString(): String = "Conversion"
}
