/*
 * Maps one function-typed callback to an activity action chosen by kind. Kind 0 applies a
 * TimeRange, and kind 1 sets the pager variant and the bottom padding of every cached view holder.
 * Kind 2 reloads logs with refresh true, and any other kind resets to AllTimeRange.
 */
package app.recharge.agency

import app.logtable.AllTimeRange
import app.logtable.TimeRange
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity

class LogsCallback(
    private val activity: RechargeAgencyLogsActivity,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val value = p1 as TimeRange
                activity.applyTimeRange(value)
            }
            1 -> {
                val value = p1 as Int
                activity.pagerAdapter.variant = value
                for (i in 0 until activity.pagerAdapter.vhs.size()) {
                    activity.pagerAdapter.vhs.valueAt(i)?.setBottomPadding(value)
                }
            }
            2 -> {
                val value = p1 as Int
                activity.loadLogs(value, true)
            }
            else -> {
                // The cast still requires an Int argument and throws ClassCastException otherwise.
                p1 as Int
                activity.applyTimeRange(AllTimeRange)
            }
        }
        return Unit
    }
}
