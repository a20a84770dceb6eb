package wallethistory

import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.feature.wallet.history.WalletDiamondHistoryActivity
import app.logtable.AllTimeRange
import app.logtable.FilterHeaderViews
import app.logtable.TimeRange
import app.vip.center.VipLazyFactory
import app.wallet2.WalletRepository

// No-argument callbacks and factories of the diamond history screen; kind selects which one runs.
class WalletHistoryAction(
    val activity: WalletDiamondHistoryActivity,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            activity.finish()
        }
        1 -> {
            activity.loadHistory(true)
        }
        2 -> {
            activity.selectRange(AllTimeRange)
        }
        // Returns the Boolean from canScrollUp rather than Unit.
        3 -> activity.tableBinder.canScrollUp()

        // Invalidates paging and hides the footer, then marks a refresh as pending so a later load
        // failure can still show a toast, and reloads the first page.
        4 -> {
            activity.filterState.invalidate()
            activity.tableBinder.setFooterVisible(false)
            activity.loading = true
            activity.loadHistory(false)
        }
        // Builds the table binder; its reload callback is this class with kind 7, which returns
        // the current paging params.
        5 -> FilterHeaderViews(
            activity = activity,
            root = activity.binding.root as ConstraintLayout,
            currentPeriod = WalletHistoryAction(activity, 7) as () -> TimeRange,
            canFilter = VipLazyFactory(17) as () -> Boolean,
        )
        6 -> {
            WalletRepository(activity)
        }
        else -> activity.filterState.period
    }
}
