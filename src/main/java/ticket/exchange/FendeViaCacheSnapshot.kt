/*
 * Holds one user's cached ticket balance, diamond balance, exchange rules, chosen rule and save
 * time.
 */
package ticket.exchange

data class FendeViaCacheSnapshot(
    val userId: Int,
    val ticketBalance: Int,
    val diamondsBalance: Int,
    val rules: List<FendeViaRuleModel>,
    val selectedRuleId: Int?,
    val cachedAtMs: Long
)
