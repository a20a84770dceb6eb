/*
 * Holds an optional error message; toString always prints requestToken=0 under a
 * FinancialWithdrawLoadEvent label.
 */
package app.withdraw

internal data class WithdrawLoadEvent(
    val silentErrorMessage: String?
) {
    override fun toString(): String =
        "FinancialWithdrawLoadEvent(requestToken=0, silentErrorMessage=$silentErrorMessage)"
}
