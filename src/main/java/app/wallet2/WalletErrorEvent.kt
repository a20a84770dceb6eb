/*
 * Error variant of WalletBase that carries a message and prints as Error(message=...).
 */
package app.wallet2

data class WalletErrorEvent(val message: String) : WalletBase() {
    override fun toString(): String = "Error(message=$message)"
}
