/*
 * Failure variant of WalletResult that carries a message to report.
 */
package app.wallet2

data class WalletErrorResult(val message: String) : WalletResult() {
    override fun toString(): String = "Error(message=$message)"
}
