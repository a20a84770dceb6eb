/*
 * Wallet-load failure event whose message prints as Error(message=...).
 */
package app.withdraw

data class WalletLoadFailedEvent(val message: String) : WalletEvent() {
    override fun toString(): String = "Error(message=$message)"
}
