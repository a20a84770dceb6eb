/*
 * One callback class serves as several withdraw-history actions, and its constructor argument
 * fixes which one it performs. Some cases supply dependencies: the table binder, the repository or
 * the current time range. Others act on the activity by closing it, loading history, clearing the
 * filter or reporting whether the table can scroll up. Case 0 gives the binder a sibling instance
 * with index 1, so the binder can read the time range later.
 */
package app.withdraw

import app.common.SharedActions
import app.logtable.AllTimeRange
import app.logtable.LogTableBinder
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity

// The index selects which screen action this callback performs.
class WithdrawHistoryAction0(private val activity: FinancialWithdrawHistoryActivity, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        when (index) {
            0 -> {
                return LogTableBinder(
                    activity,
                    activity.binding.root,
                    WithdrawHistoryAction0(activity, 1),
                    SharedActions(17)
                )
            }
            1 -> return activity.ledgerState.timeRange
            2 -> return WithdrawRepository(activity)
            3 -> {
                // Cases that only act return Unit so that they still match the () -> Any
                // signature.
                activity.finish()
                return Unit
            }
            4 -> {
                activity.loadHistory(true)
                return Unit
            }
            5 -> {
                activity.applyTimeRange(AllTimeRange)
                return Unit
            }
            6 -> return activity.tableBinder.canScrollUp()
            else -> {
                // Every index not matched above, negative ones included, lands here. The state and
                // footer are reset and showErrorToast is set before loadHistory(false) runs.
                activity.ledgerState.reset()
                activity.tableBinder.setFooterVisible(false)
                activity.showErrorToast = true
                activity.loadHistory(false)
                return Unit
            }
        }
    }
}
