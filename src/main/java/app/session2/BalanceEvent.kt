package app.session2

/**
 * The signed-in user's wallet balance as [BalanceManager] last stored it: when it was stored and
 * where the values came from.
 */
data class BalanceEvent(
    val userId: Int,
    val diamonds: Int,
    val ticket: Int,
    val silverCoin: Int,
    val updatedAt: Long,
    val source: String?,
)
