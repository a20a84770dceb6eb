package app.recharge.agency

/** The agency wallet screen's recent activity: not loaded yet, loading, its rows, or a message. */
sealed class WalletState {
    object Idle : WalletState()
    object Loading : WalletState()
    data class Ready(val rows: List<Any>) : WalletState()
    data class Error(val message: String) : WalletState()
}
