package walletui

/**
 * The wallet screen's tabs: diamonds (recharge), silver (exchange) and the financial (FUD)
 * wallet. WalletActivity keeps the selected one and lays out its panels from it.
 */
enum class WalletTab {
    DIAMONDS,
    SILVER,
    FINANCIAL,
}
