package app.recharge.agency

import android.widget.Toast
import app.logtable.LogPaging
import com.solvifen.app.R
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity

class LoadLedgerPage(
    private val tabIndex: Int,
    private val activity: RechargeAgencyLogsActivity,
    private val paging: LogPaging,
    private val refresh: Boolean,
    private val tabId: Int,
) {
    /**
     * Fetches one page of 30 ledger rows for a tab; tab 0 uses the diamond ledger, every other tab
     * the typed ledger with type 0.
     */
    suspend fun run() {
        try {
            val api = activity.repository.api
            val response = if (tabIndex == 0) {
                api.getDiamondLedger(
                    limit = 30,
                    from = paging.range.fromTs?.toLong(),
                    to = paging.range.toTs?.toLong(),
                    cursor_ts = paging.cursorTsFor(refresh)?.toLong(),
                    cursor_id = paging.cursorIdFor(refresh)?.toLong(),
                )
            } else {
                api.getLedgerByType(
                    limit = 30,
                    type = 0,
                    from = paging.range.fromTs?.toLong(),
                    to = paging.range.toTs?.toLong(),
                    cursor_ts = paging.cursorTsFor(refresh)?.toLong(),
                    cursor_id = paging.cursorIdFor(refresh)?.toLong(),
                )
            }
            // A newer request for this tab has replaced this one; drop the result.
            if (!paging.isActiveTab(tabId)) return
            val nextItems = response.items.map {
                activity.toLedgerRow(it)
            }
            val hasMore = response.has_more
            val nextCursorTs = response.next_cursor_ts?.toInt()
            val nextCursorId = response.next_cursor_id?.toInt()
            // Items are cleared only when refresh is false, and new rows are always appended.
            if (!refresh) paging.items.clear()
            paging.items.addAll(nextItems)
            paging.hasMore = hasMore
            // Cursors are kept only while more pages exist, so a null cursor marks the end.
            paging.nextCursorTs = nextCursorTs.takeIf { hasMore }
            paging.nextCursorId = nextCursorId.takeIf { hasMore }
            paging.loaded = true
            // A copy is submitted so later changes to paging.items do not alter the list the
            // adapter holds.
            if (tabIndex == 0) activity.diamondAdapter.submitList(paging.items.toList())
            else activity.typedLedgerAdapter.submitList(paging.items.toList())
            activity.renderTab(tabIndex, paging)
        } catch (_: Exception) {
            // A failure with nothing loaded replaces the list with an error view; with rows shown,
            // only a manual refresh gets a toast.
            if (paging.isActiveTab(tabId) && paging.items.isEmpty()) {
                activity.pagerAdapter.showError(tabIndex, activity.getString(R.string.error_server))
                activity.pagerAdapter.setListVisible(tabIndex, false)
                activity.pagerAdapter.setErrorVisible(tabIndex, true)
            } else if (paging.isActiveTab(tabId) && activity.isManualRefresh) {
                Toast.makeText(activity, R.string.error_server, Toast.LENGTH_SHORT).show()
            }
        } finally {
            // Loading state is reset only for the active request, so a superseded one cannot end a
            // newer load's spinner.
            if (paging.isActiveTab(tabId)) {
                paging.loading = false
                activity.pagerAdapter.setLoading(tabIndex, false)
                activity.isManualRefresh = false
                activity.pullRefresh.finishRefresh()
            }
            // Runs for every request, active or not.
            activity.onLoadFinished()
        }
    }
}
