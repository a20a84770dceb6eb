/*
 * Success variant of WalletBase that carries a list of items of any type.
 */
package app.wallet2

data class WalletItemsEvent(val items: List<*>) : WalletBase() {
    override fun toString(): String = "Success(items=$items)"
}
