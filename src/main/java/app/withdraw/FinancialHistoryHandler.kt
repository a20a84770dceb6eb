package app.withdraw

import app.logtable.TimeRange
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity

/**
 * One-argument callbacks of the financial history screen, selected by [kind] (its filter header's
 * two callbacks, as the diamond and withdrawal history screens have them): 0 takes the bottom
 * inset as the table's bottom padding, any other kind applies the picked period.
 */
internal class FinancialHistoryHandler(
    private val activity: FinancialHistoryActivity,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> activity.tableBinder.setBottomPadding(p1 as Int)
        else -> activity.applyFilter(p1 as TimeRange)
    }
}
