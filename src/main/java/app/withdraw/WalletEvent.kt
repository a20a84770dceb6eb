package app.withdraw

/**
 * What the wallet screen shows: loading, the loaded balance (BalanceLoadedEvent) or an error
 * (ErrorState3).
 */
abstract class WalletEvent
