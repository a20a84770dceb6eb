/*
 * Serves FendeViaHistoryActivity as no-argument callbacks, and kind decides whether a call returns
 * a built object, a value or Unit. Depending on kind, a call builds the filter header or
 * repository, calls loadHistory (appending at the table's end, replacing on refresh), closes the
 * screen, resets the range, or answers scroll and period queries.
 */
package app.fendevia.history

import app.logtable.AllTimeRange
import app.logtable.FilterHeaderViews
import app.logtable.TimeRange
import com.solvifen.app.feature.ticket_exchange.history.FendeViaHistoryActivity
import ticket.exchange.FendeViaRepository

// One class for several activity callbacks; `kind` selects which one runs.
class FendeViaHistoryProvider(
    private val activity: FendeViaHistoryActivity,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The header gets a kind-7 provider, which falls to the else branch and so reads
                // the current period; the last lambda always returns true.
                return FilterHeaderViews(activity, activity.binding.root, FendeViaHistoryProvider(activity, 7) as () -> TimeRange) { true }
            }

            1 -> {
                return FendeViaRepository(activity)
            }

            2 -> {
                activity.finish()
                return Unit
            }

            3 -> {
                // The table's end was reached: the next page is loaded.
                activity.loadHistory(append = true)
                return Unit
            }

            4 -> {
                activity.updateState(AllTimeRange)
                return Unit
            }


            5 -> {
                return activity.tableBinder.canScrollUp()
            }


            6 -> {
                // Cursors are invalidated and isRefreshing is set before loading with append
                // false, so a failed reload over existing rows shows a toast in the loader.
                activity.historyState.invalidate()
                activity.tableBinder.setFooterVisible(false)
                activity.isRefreshing = true
                activity.loadHistory(append = false)
                return Unit
            }


            else -> {
                return activity.historyState.period
            }
        }
    }
}
