/*
 * Kind 0 passes a bottom inset to the table's padding; any other kind treats the argument as a
 * TimeRange and selects it.
 */
package wallethistory

import com.solvifen.app.feature.wallet.history.WalletDiamondHistoryActivity
import app.logtable.TimeRange

// Single-argument callbacks of the diamond history screen; kind selects which one runs.
class WalletHistoryConsumer(
    val activity: WalletDiamondHistoryActivity,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val b = activity
            // A non-Int argument throws ClassCastException here.
            val bottom = (p1) as Int
            b.tableBinder.setBottomPadding(bottom)
        }
        else -> {
            val b = activity
            val range = (p1) as TimeRange
            b.selectRange(range)
        }
    }
}
