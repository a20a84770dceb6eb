/*
 * Holds the owner flag, the optional agency and the wallet list from the agency status call.
 */
package app.recharge.agency

data class RechargeAgencyStatusModel(
    val isOwner: Boolean,
    val agency: RechargeAgencyModel?,
    val wallets: ArrayList<RechargeAgencyWalletModel>
)
