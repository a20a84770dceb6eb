package app.withdraw

/**
 * Who a FUD ledger counterparty is: a [User] or an [Agency] (FudWalletCounterparty.origin).
 */
sealed interface WithdrawListener
