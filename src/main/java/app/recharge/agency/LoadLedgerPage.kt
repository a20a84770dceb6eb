/*
 * Fetches one ledger page for a tab through the activity's repository API and stores the rows and
 * cursors in the tab's PeriodSelection. It then pushes a copy of the rows to that tab's adapter
 * and redraws the tab. Each write checks paging.isCurrent(tabId), so a request replaced by a newer
 * one for the same tab leaves the state untouched. A failure shows an error on an empty tab, or a
 * toast on a manual refresh. onLoadFinished runs on every exit.
 */
package app.recharge.agency

import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import app.logtable.LogRow
import app.logtable.PeriodSelection
import com.solvifen.app.R
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity

class LoadLedgerPage(
    private val tabIndex: Int,
    private val activity: RechargeAgencyLogsActivity,
    private val paging: PeriodSelection<LogRow>,
    private val refresh: Boolean,
    private val tabId: Int,
) {
    /**
     * Fetches one page of 30 ledger rows for a tab; tab 0 uses the diamond ledger, every other tab
     * the FUD ledger from its first offset.
     */
    suspend fun run() {
        try {
            val api = activity.repository.api
            val response = if (tabIndex == 0) {
                api.getDiamondLedger(
                    limit = 30,
                    fromTs = paging.period.fromTs?.toLong(),
                    toTs = paging.period.toTs?.toLong(),
                    cursorTs = paging.getEndOrNull(refresh)?.toLong(),
                    cursorId = paging.getStartOrNull(refresh)?.toLong(),
                )
            } else {
                api.getFudLedger(
                    limit = 30,
                    offset = 0,
                    fromTs = paging.period.fromTs?.toLong(),
                    toTs = paging.period.toTs?.toLong(),
                    cursorTs = paging.getEndOrNull(refresh)?.toLong(),
                    cursorId = paging.getStartOrNull(refresh)?.toLong(),
                )
            }
            // A newer request for this tab has replaced this one; drop the result.
            if (!paging.isCurrent(tabId)) return
            val nextItems = response.items.map {
                activity.toLedgerRow(it)
            }
            val hasMore = response.has_more
            // Cursors are kept as Int in paging and turned back into Long when the next request
            // reads them.
            val nextCursorTs = response.next_cursor_ts?.toInt()
            val nextCursorId = response.next_cursor_id?.toInt()
            // With refresh false the list is replaced; with refresh true the new rows are appended
            // after the existing ones.
            if (!refresh) paging.entries.clear()
            paging.entries.addAll(nextItems)
            paging.ready = hasMore
            // When has_more is false, ready becomes false and both cursors become null. For
            // example, a final page of 12 rows leaves end and start null.
            paging.end = nextCursorTs.takeIf { hasMore }
            paging.start = nextCursorId.takeIf { hasMore }
            paging.loaded = true
            // A copy is submitted so later changes to paging.entries do not alter the list the
            // adapter holds.
            if (tabIndex == 0) activity.diamondAdapter.submitList(paging.entries.toList())
            else activity.typedLedgerAdapter.submitList(paging.entries.toList())
            activity.renderTab(tabIndex, paging)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            if (paging.isCurrent(tabId) && paging.entries.isEmpty()) {
                activity.pagerAdapter.setSubtitle(tabIndex, activity.getString(R.string.error_server))
                activity.pagerAdapter.setPlaceholder(tabIndex, false)
                activity.pagerAdapter.setHighlighted(tabIndex, true)
            } else if (paging.isCurrent(tabId) && activity.isManualRefresh) {
                Toast.makeText(activity, R.string.error_server, Toast.LENGTH_SHORT).show()
            }
        } finally {
            // Only the current request clears loading and the refresh indicators; onLoadFinished
            // still runs for stale ones.
            if (paging.isCurrent(tabId)) {
                paging.loading = false
                activity.pagerAdapter.setChecked(tabIndex, false)
                activity.isManualRefresh = false
                activity.pullRefresh.finishRefresh()
            }
            activity.onLoadFinished()
        }
    }
}
