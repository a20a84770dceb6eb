package app.withdraw

import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import table.HistoryRange
import app.logtable.LogTableViewHolder
import ui.SharedActions

/**
 * Each index maps to one action on the activity. Any index above 7 builds a TransferDetailsLoader.
 */
internal class FinancialHistoryProvider(
    private val activity: FinancialHistoryActivity,
    private val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.historyPager.rows
            1 -> activity.finish()
            2 -> activity.loadHistory(true)
            3 -> activity.selectRange(HistoryRange.TIME_ALL)
            4 -> activity.tableBinder.bind()
            5 -> {
                activity.historyPager.reset()
                activity.tableBinder.setHeaderVisible(false)
                activity.resetRequested = true
                // The pager and header are reset before the fresh load so stale rows are not
                // shown.
                activity.loadHistory(false)
            }
            6 -> {
                val root: ConstraintLayout = activity.binding.root
                LogTableViewHolder(
                    activity,
                    root,
                    FinancialHistoryProvider(activity, 0),
                    SharedActions(17)
                )
            }
            7 -> WithdrawRepository(activity.applicationContext)
            else -> TransferDetailsLoader(activity.repository)
        }
    }
}
