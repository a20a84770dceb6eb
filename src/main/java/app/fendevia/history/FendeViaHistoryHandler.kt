/*
 * Routes a one-argument callback to FendeViaHistoryActivity; kind picks both the action and the
 * type the argument is cast to.
 */
package app.fendevia.history

import app.logtable.TimeRange
import com.solvifen.app.feature.ticket_exchange.history.FendeViaHistoryActivity

class FendeViaHistoryHandler(private val activity: FendeViaHistoryActivity, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> activity.tableBinder.setBottomPadding(p1 as Int)
            else -> activity.updateState(p1 as TimeRange)
        }
        // Returns Unit so the class fits callers of Function1<Any?, Any?>.
        return Unit
    }
}
