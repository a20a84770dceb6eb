/*
 * Dispatches one-argument callbacks for the earnings records screen by kind. Kind 0 selects the
 * tab for a given time range, 1 applies a bottom padding, and 2 requests a further page. Any other
 * kind ignores its Int argument and selects the all-time tab.
 */
package app.family.ui

import app.logtable.AllTimeRange
import app.logtable.LogTableViewHolder
import app.logtable.TimeRange
import com.solvifen.app.feature.family.ui.FamilyEarningsRecordsActivity

/**
 * One-argument callbacks of [FamilyEarningsRecordsActivity], selected by [kind].
 */
internal class FamilyEarningsRecordsFunction(
    private val activity: FamilyEarningsRecordsActivity,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> { val range = p1 as TimeRange
            activity.selectTab(range)}
        1 -> { val padding = p1 as Int
            val adapter = activity.pagerAdapter
            // The padding is stored on the adapter and also pushed to every view holder it
            // currently holds, skipping null entries.
            adapter.variant = padding
            val holders = adapter.vhs
            for (i in 0 until holders.size()) {
                (holders.valueAt(i) as LogTableViewHolder?)?.setBottomPadding(padding)
            }
            Unit}
        // Unlike a pull reload, this request passes loadMore = true.
        2 -> { val page = p1 as Int
            activity.requestPage(page, loadMore = true)}
        else -> { p1 as Int ; activity.selectTab(AllTimeRange)}
    }
}
