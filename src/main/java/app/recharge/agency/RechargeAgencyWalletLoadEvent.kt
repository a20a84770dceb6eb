/*
 * Carries a load's force flag and an optional silent error message.
 */
package app.recharge.agency

data class RechargeAgencyWalletLoadEvent(
    val force: Boolean,
    val silentErrorMessage: String?
)
