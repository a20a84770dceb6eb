package app.wallet2

/**
 * Result of the silver exchange on the wallet screen: ready, in progress, a success
 * ([ExchangeSuccessResult]) or an error ([WalletErrorResult]).
 */
sealed class WalletResult

/** Resting state; the exchange button shows its ready label. */
object ExchangeReady : WalletResult() {
    override fun toString(): String = "Ready"
}

/** An exchange request is running. */
object ExchangeIdle : WalletResult() {
    override fun toString(): String = "Loading"
}
