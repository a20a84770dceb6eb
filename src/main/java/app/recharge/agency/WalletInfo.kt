/*
 * Wallet record: currency, available and frozen amounts, status, last transaction.
 */
package app.recharge.agency

data class RechargeAgencyWalletModel(
    val currency: String,
    val availableAmount: Long,
    val frozenAmount: Long,
    val status: String,
    val lastTransactionAt: Long
)
