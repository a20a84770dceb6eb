/*
 * Loaded agency detail state: name, code, display texts for both wallets, activation flags and
 * optional frozen-wallet texts.
 */
package app.recharge.agency

data class Ready(
    val agencyName: String,
    val agencyCode: String,
    val fudAvailableText: String,
    val diamondAvailableText: String?,
    val agencyActive: Boolean,
    val fudWalletActive: Boolean,
    val diamondWalletActive: Boolean,
    val fudFrozenText: String?,
    val diamondFrozenText: String?
) : AgencyDetailState()
