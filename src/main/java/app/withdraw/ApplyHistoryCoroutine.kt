package app.withdraw

import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun applyHistory(
    activity: FinancialHistoryActivity,
    cycleIds: ArrayList<String>
) {
    val orders = withContext(Dispatchers.IO) { fetchTransfers(activity, cycleIds) }
    // An empty result, including a failed fetch, leaves the table untouched.
    if (orders.isEmpty()) return
    activity.transferDetails.putAll(orders)
    activity.renderTable()
}
