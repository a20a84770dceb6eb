/*
 * Success variant of WalletState carrying screen data, whether it came from cache, and its refresh
 * tick.
 */
package app.wallet2

data class SuccessState(
    val data: WalletScreenData,
    val fromCache: Boolean,
    val refreshTick: Long
) : WalletState() {
    override fun toString(): String =
        "Success(data=" + data + ", fromCache=" + fromCache + ", refreshTick=" + refreshTick + ")"
}
