package app.withdraw

import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import app.logtable.AllTimeRange
import app.logtable.FilterHeaderViews
import app.logtable.TimeRange
import app.vip.center.VipLazyFactory

/**
 * Each index maps to one action on the activity. Any index above 7 builds a LedgerTargetResolver.
 */
internal class FinancialHistoryProvider(
    private val activity: FinancialHistoryActivity,
    private val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.pagingState.period
            1 -> activity.finish()
            2 -> activity.reload(append = true)
            3 -> activity.applyFilter(AllTimeRange)
            4 -> activity.tableBinder.canScrollUp()
            5 -> {
                activity.pagingState.invalidate()
                activity.tableBinder.setHeaderVisible(false)
                activity.pendingRefresh = true
                // The paging state and header are reset before the fresh load so stale rows are
                // not shown.
                activity.reload(append = false)
            }
            6 -> {
                val root: ConstraintLayout = activity.binding.root
                FilterHeaderViews(
                    activity,
                    root,
                    FinancialHistoryProvider(activity, 0) as () -> TimeRange,
                    VipLazyFactory(17) as () -> Boolean
                )
            }
            7 -> WithdrawRepository(activity.applicationContext)
            else -> LedgerTargetResolver(activity.loaderHolder.value as WithdrawRepository)
        }
    }
}
