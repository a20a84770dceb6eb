/*
 * Saves the activity's hasRechargeAgency flag to SharedPreferences under the key built by
 * buildLogicalKey; apply() writes it asynchronously.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity

internal class OwnerFlagSaver(
    private val activity: WalletActivity,
) {
    suspend operator fun invoke() {
        (activity.limitLazy.value as android.content.SharedPreferences).edit()
            .putBoolean(activity.buildLogicalKey(activity.hasRechargeAgencyCacheKey), activity.hasRechargeAgency)
            .apply()
    }
}
