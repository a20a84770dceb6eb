package app.wallet2

/** Wallet data not loaded yet and nothing cached: the screen shows its loading look. */
object WalletStateEmpty : WalletState() {
    override fun toString(): String = "Empty"
}

/** Silver packages not requested yet. */
object WalletIdle : WalletBase() {
    override fun toString(): String = "Idle"
}

/** Silver packages loading with nothing cached to show. */
object WalletLoading : WalletBase() {
    override fun toString(): String = "Loading"
}
