package app.withdraw

/** Loading, before the first data or a full reload arrives (wallet and withdraw screens). */
object LoadingState : WalletEvent() {
    override fun toString(): String = "Loading"
}
