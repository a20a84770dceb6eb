package app.withdraw

import android.widget.Toast
import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity

/**
 * Loads one ledger page; page identifies this request so stale results are discarded.
 */
class FinancialHistoryLoader(
    private val activity: FinancialHistoryActivity,
    private val append: Boolean,
    private val page: Int
) {
    suspend operator fun invoke() {
        val state = activity.ledgerState
        try {
            val dto = activity.repositoryLazy.value.getLedger(
                from = state.timeRange.fromTs,
                to = state.timeRange.toTs,
                before = state.cursorTs(append),
                beforeId = state.cursorId(append)
            )
            // A newer request has replaced this one; drop its result.
            if (!state.isCurrentPage(page)) return

            // A fresh load replaces rows; an append keeps earlier pages.
            if (!append) {
                state.items.clear()
            }
            state.items.addAll(dto.items)
            state.hasMore = dto.hasMore
            // Cursors are cleared when no more pages exist, so stale cursors are never reused.
            state.nextCursorTs = dto.nextCursorTs.takeIf { dto.hasMore }
            state.nextCursorId = dto.nextCursorId.takeIf { dto.hasMore }
            state.loaded = true
            activity.refreshHeader()
            activity.refreshFooter()
            activity.refreshRows(dto.items)
        } catch (e: Exception) {
            // Errors from superseded requests are ignored entirely.
            val currentPage = state.isCurrentPage(page)
            // With nothing shown, the table is replaced by a placeholder message instead of a
            // toast.
            if (currentPage && state.items.isEmpty()) {
                activity.tableBinder.setMessage(activity.getString(R.string.common_load_failed))
                activity.tableBinder.setHeaderVisible(false)
                activity.tableBinder.setPlaceholderVisible(true)
            } else if (currentPage && activity.showErrorToast) {
                Toast.makeText(activity, R.string.common_load_failed, Toast.LENGTH_SHORT).show()
            }
        } finally {
            // Only the current request may clear loading state, so an older one cannot end a newer
            // load early.
            if (state.isCurrentPage(page)) {
                state.loading = false
                activity.tableBinder.setFooterVisible(false)
                activity.showErrorToast = false
                activity.pullRefresh.finishRefresh()
            }
            // The overlay is hidden regardless of page, so it cannot stay stuck after a superseded
            // load.
            if (activity.overlayPending) {
                activity.overlayPending = false
                LoadingOverlayHelper.hideLoading(activity.binding.stateView.loadingOverlay as LoadingOverlayView)
            }
        }
    }
}
