/*
 * Loads details for the cycle ids through the activity's detailsLoader, giving an empty map when
 * anything is thrown.
 */
package app.withdraw

import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import java.util.ArrayList

internal suspend fun fetchTransfers(
    activity: FinancialHistoryActivity,
    cycleIds: ArrayList<String>
) = runCatching {
    activity.detailsLoader.loadDetails(cycleIds)
}.getOrDefault(emptyMap())
