/*
 * Loads one page of ledger entries for the financial history screen and merges it into the
 * activity's shared paging state. Each call requests up to 30 entries for the state's period and
 * passes the cursor values the state gives for append or fresh mode. It then updates the entries,
 * cursors and flags before redrawing the rows. A check of this call's page number against the
 * state drops stale results and limits cleanup to the current request. The first-load overlay is
 * hidden whichever request ends first.
 */
package app.withdraw

import android.widget.Toast
import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import kotlin.coroutines.cancellation.CancellationException

class FinancialHistoryLoader(
    private val activity: FinancialHistoryActivity,
    private val append: Boolean,
    private val page: Int
) {
    suspend operator fun invoke() {
        val state = activity.pagingState
        try {
            val dto = (activity.loaderHolder.value as WithdrawRepository).api.getLedger(
                limit = 30,
                fromTs = state.period.fromTs,
                toTs = state.period.toTs,
                cursorTs = state.getEndOrNull(append),
                cursorId = state.getStartOrNull(append)
            )
            // A newer request has replaced this one; drop its result.
            if (!state.isCurrent(page)) return

            // A fresh load replaces the whole list, while an append keeps earlier pages and adds
            // this page after them.
            if (!append) {
                state.entries.clear()
            }
            state.entries.addAll(dto.items)
            state.ready = dto.hasMore
            // Both cursors are kept only while the server reports more items; after the last page
            // both are stored as null.
            state.end = dto.nextCursorTs.takeIf { dto.hasMore }
            state.start = dto.nextCursorId.takeIf { dto.hasMore }
            state.loaded = true
            with(FinancialHistoryActivity) {
                activity.bindRows()
                activity.updateEmptyState()
                activity.addUnseenItems(dto.items)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine ends normally instead of being treated as
            // a load failure.
            if (e is CancellationException) throw e
            val currentPage = state.isCurrent(page)
            // If nothing has been shown yet, the table is replaced by a placeholder message. If
            // rows are already present, only a failure during a pending refresh shows a toast, and
            // the rows stay.
            if (currentPage && state.entries.isEmpty()) {
                activity.tableBinder.setMessage(activity.getString(R.string.common_load_failed))
                activity.tableBinder.setHeaderVisible(false)
                activity.tableBinder.setPlaceholderVisible(true)
            } else if (currentPage && activity.pendingRefresh) {
                Toast.makeText(activity, R.string.common_load_failed, Toast.LENGTH_SHORT).show()
            }
        } finally {
            // Only the current request clears the loading flags and the refresh indicator, so a
            // stale request cannot end a newer request's progress.
            if (state.isCurrent(page)) {
                state.loading = false
                activity.tableBinder.setFooterVisible(false)
                activity.pendingRefresh = false
                activity.pagingSubscription?.finishRefresh()
            }
            // Clearing initialized makes the overlay hide only once, on the first request that
            // reaches this point.
            if (activity.initialized) {
                activity.initialized = false
                LoadingOverlayHelper.hideLoading(activity.binding.content.primary)
            }
        }
    }
}
