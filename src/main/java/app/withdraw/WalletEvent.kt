package app.withdraw

/**
 * What the wallet screen shows: loading, the loaded balance (BalanceLoadedEvent) or an error
 * (WalletLoadFailedEvent).
 */
abstract class WalletEvent
