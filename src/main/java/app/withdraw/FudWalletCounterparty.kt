/*
 * Pairs a WithdrawListener origin with a display name and an optional avatar URL.
 */
package app.withdraw

data class FudWalletCounterparty(
    val origin: WithdrawListener,
    val displayName: String,
    val avatarUrl: String?
)
