/*
 * Suspends until the view model's events emit a non-null effect and returns that first one.
 */
package app.withdraw

import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity
import kotlinx.coroutines.flow.first

internal class WithdrawalsCollector(private val activity: FinancialWithdrawHistoryActivity) {
    suspend fun collect() = activity.viewModel.value.events.first { it != null }
}
