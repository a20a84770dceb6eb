/*
 * Single-argument counterpart of WithdrawHistoryAction0. Index 0 uses the argument as the table's
 * bottom padding, and every other index applies it as a TimeRange filter.
 */
package app.withdraw

import app.logtable.TimeRange
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity

// The index selects which screen action this callback performs.
class WithdrawHistoryAction1(private val activity: FinancialWithdrawHistoryActivity, private val index: Int) : (Any?) -> Any {
    override fun invoke(p0: Any?): Any {
        when (index) {
            0 -> {
                // These unchecked casts throw if the argument is null or of another type.
                activity.tableBinder.setBottomPadding(p0 as Int)
                return Unit
            }
            else -> {
                activity.setFilter(p0 as TimeRange)
                return Unit
            }
        }
    }
}
