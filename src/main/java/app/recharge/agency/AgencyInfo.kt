package app.recharge.agency

/**
 * The viewer's recharge agency with its two wallets, as the agency wallet screen shows it: FUD
 * amounts in cents, diamonds as a count, statuses as the server sends them.
 */
data class AgencyInfo(
    val name: String,
    val code: String,
    val status: String,
    val fudEarned: Long,
    val diamondBalance: Long,
    val fudFrozenCents: Long,
    val diamondFrozen: Long,
    val fudStatus: String,
    val diamondStatus: String,
)
