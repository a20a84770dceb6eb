package app.fendevia.history

import android.widget.Toast
import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.ticket_exchange.history.FendeViaHistoryActivity

internal suspend fun FendeViaHistoryActivity.loadFendeViaHistory(
    loadMore: Boolean,
    generation: Int
) {
    try {
        val range = state.timeRange

        val response = repository.api.getFendeViaHistory(
            30.coerceIn(1, 200),
            range.fromTs?.toLong(),
            range.toTs?.toLong(),
            state.cursorTs(loadMore)?.toLong(),
            state.cursorId(loadMore)?.toLong()
        )

        // A newer load has started, so this response is dropped and must not touch state.
        if (!state.isCurrent(generation)) return

        val rows = response.items.map { item ->
            FendeViaHistoryActivity.toRow(this, item)
        }
        val hasMore = response.has_more
        val nextCursorTs = response.next_cursor_ts?.toInt()
        val nextCursorId = response.next_cursor_id?.toInt()

        // A fresh load replaces the list; a load-more appends to it.
        if (!loadMore) {
            state.items.clear()
        }
        
        state.items.addAll(rows)
        state.hasMore = hasMore
        // Cursors are cleared when no more pages exist, so a later load-more cannot reuse stale
        // values.
        state.nextCursorTs = if (hasMore) nextCursorTs else null
        state.nextCursorId = if (hasMore) nextCursorId else null
        
        state.loaded = true
        // Pass a copy so the adapter does not hold state.items itself.
        adapter.setItems(state.items.toList())
        FendeViaHistoryActivity.refreshHeader(this)
    } catch (e: Exception) {
        if (state.isCurrent(generation)) {
            // With nothing on screen the error replaces the table; otherwise a toast appears only
            // when requested.
            if (state.items.isEmpty()) {
                tableBinder.setMessage(getString(R.string.ticket_exchange_history_status_unavailable))
                tableBinder.setHeaderVisible(false)
                tableBinder.setPlaceholderVisible(true)
            } else if (showErrorToast) {
                Toast.makeText(this, R.string.ticket_exchange_history_status_unavailable, Toast.LENGTH_SHORT).show()
            }
        }
    } finally {
        // Only the current load may reset refresh state, but the overlay is hidden whichever load
        // finishes first.
        if (state.isCurrent(generation)) {
            state.isRefreshing = false
            tableBinder.setFooterVisible(false)
            showErrorToast = false
            pullRefresh.stop()
        }
        if (loadingPending) {
            loadingPending = false
            LoadingOverlayHelper.hideLoading(binding.stateView.root as LoadingOverlayView)
        }
    }
}
