/*
 * Holds what the exchange screen shows: balances, rules, the chosen rule and two progress flags.
 */
package ticket.exchange

data class FendeViaScreenState(
    val loading: Boolean,
    val ticketBalance: Int,
    val diamondsBalance: Int,
    val rules: List<FendeViaRuleModel>,
    val selectedRuleId: Int?,
    val exchangeInFlight: Boolean
)
