/*
 * Fetches one page of withdrawal records for the history activity and merges it into the
 * activity's pager. The request takes the pager's filter range and the cursor chosen for this
 * call, depending on reset. A response is applied only while its page is still the pager's current
 * request. On failure the screen shows the empty state or a toast. The finally block clears
 * loading and refresh state for the current request and hides a shown overlay.
 */
package app.withdraw

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity
import app.ui.loading.LoadingOverlayHelper

internal class WithdrawalPageLoader(private val activity: FinancialWithdrawHistoryActivity, private val reset: Boolean, private val page: Int) {
    suspend fun load() {
        try {
            // Range bounds and cursors are widened to Long for the call; null values pass through
            // as null.
            val resp = activity.repository.value.listAccountsFiltered(
                activity.pager.filter.rangeStart()?.toLong(), activity.pager.filter.rangeEnd()?.toLong(), activity.pager.cursorTsFor(reset)?.toLong(),
                activity.pager.cursorIdFor(reset)?.toLong()
            )
            // Responses of outdated requests are dropped
            if (activity.pager.isCurrentRequest(page)) {
                val list = resp.items
                val hasMore = resp.hasMore
                val cursorTs = resp.nextCursorTs?.toInt()
                val cursorId = resp.nextCursorId?.toInt()
                // Rows are cleared only when reset is true, so a next-page call appends to the
                // existing rows.
                if (reset) activity.pager.rows.clear()
                activity.pager.rows.addAll(list)
                activity.pager.hasMore = hasMore
                // Cursors are kept only while more pages remain, so the last page leaves both
                // null.
                activity.pager.nextCursorTs = if (hasMore) cursorTs else null
                activity.pager.nextCursorId = if (hasMore) cursorId else null
                activity.pager.hasLoaded = true
                activity.renderRows()
                activity.renderPagingState()
            }
        } catch (e: Exception) {
            // The empty state replaces the table only when no rows exist; with rows present, only
            // a failed pull refresh gets a toast.
            if (activity.pager.isCurrentRequest(page) && activity.pager.rows.isEmpty()) {
                activity.tableBinder.setEmptyText(activity.getString(R.string.no_withdrawal_requests))
                activity.tableBinder.setContentVisible(false)
                activity.tableBinder.setEmptyVisible(true)
            } else if (activity.pager.isCurrentRequest(page) && activity.isPullRefreshing) {
                Toast.makeText(activity, R.string.no_withdrawal_requests, Toast.LENGTH_SHORT).show()
            }
        } finally {
            if (activity.pager.isCurrentRequest(page)) {
                activity.pager.isLoading = false
                activity.tableBinder.setLoading(false)
                activity.isPullRefreshing = false
                activity.pullRefresh.finishRefresh()
            }
            // The overlay is hidden even for a stale page, because its flag is not tied to a
            // request.
            if (activity.isLoadingOverlayShown) {
                activity.isLoadingOverlayShown = false
                LoadingOverlayHelper.hideLoading(activity.binding.loadingLayout.overlayView as LoadingOverlayView)
            }
        }
    }
}
