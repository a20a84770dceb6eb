/*
 * Fetches one page of ticket-exchange history through the repository's api for the current period,
 * then merges the rows into historyState and passes a copy to the list. The generation number
 * keeps stale results out: a response or error from a load that is no longer current is dropped,
 * and only the current load clears the loading, footer and refresh flags. Failures show a
 * placeholder when nothing is listed yet, or a toast during a refresh.
 */
package app.fendevia.history

import android.widget.Toast
import app.ui.loading.LoadingOverlayHelper
import ticket.exchange.FendeViaRepository
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.ticket_exchange.history.FendeViaHistoryActivity
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun FendeViaHistoryActivity.loadFendeViaHistory(
    loadMore: Boolean,
    generation: Int
) {
    try {
        val range = historyState.period

        val response = (secondaryController as FendeViaRepository).api.getFendeViaHistory(
            30.coerceIn(1, 200),
            range.fromTs?.toLong(),
            range.toTs?.toLong(),
            historyState.getEndOrNull(loadMore)?.toLong(),
            historyState.getStartOrNull(loadMore)?.toLong()
        )

        // This check comes after the network call suspends: a newer load may have started
        // meanwhile, and its generation wins.
        if (!historyState.isCurrent(generation)) return

        val rows = response.items.map { item ->
            item.toListItem()
        }
        val hasMore = response.has_more
        val nextCursorTs = response.next_cursor_ts?.toInt()
        val nextCursorId = response.next_cursor_id?.toInt()

        if (!loadMore) {
            historyState.entries.clear()
        }
        
        historyState.entries.addAll(rows)
        // Cursors are kept only while has_more is true; otherwise both become null.
        historyState.ready = hasMore
        historyState.end = if (hasMore) nextCursorTs else null
        historyState.start = if (hasMore) nextCursorId else null
        
        historyState.loaded = true
        // Pass a copy so the adapter does not hold historyState.entries itself.
        selectionState.submitList(historyState.entries.toList())
        updateEmptyState()
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine really stops; the finally block still runs.
        if (e is CancellationException) throw e
        if (historyState.isCurrent(generation)) {
            if (historyState.entries.isEmpty()) {
                tableBinder.setMessage(getString(R.string.ticket_exchange_history_status_unavailable))
                tableBinder.setHeaderVisible(false)
                tableBinder.setPlaceholderVisible(true)
            } else if (isRefreshing) {
                Toast.makeText(this, R.string.ticket_exchange_history_status_unavailable, Toast.LENGTH_SHORT).show()
            }
        }
    } finally {
        if (historyState.isCurrent(generation)) {
            historyState.loading = false
            tableBinder.setFooterVisible(false)
            isRefreshing = false
            subscription?.finishRefresh()
        }
        // The loading overlay is hidden whatever the generation, and isBound makes sure this
        // happens only once.
        if (isBound) {
            isBound = false
            LoadingOverlayHelper.hideLoading(binding.content.primary)
        }
    }
}
