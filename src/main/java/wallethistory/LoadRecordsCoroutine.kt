/*
 * Fetches one ledger page for the period in filterState, passing cursor values derived from
 * filterState and append, and merges it via applyPage, which replaces or extends entries and saves
 * the next cursors. Failures show an inline message or a toast, and the finally block clears
 * loading state.
 */
package wallethistory

import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WalletRecordsResponseDto
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.wallet.history.WalletDiamondHistoryActivity
import app.ui.loading.LoadingOverlayHelper
import app.wallet2.WalletRepository

suspend fun WalletDiamondHistoryActivity.loadRecords(append: Boolean, tabIndex: Int) {
    val paging = filterState
    try {
        val response = (sessionHolder as WalletRepository).fetchLedger(
            fromTs = paging.period.fromTs,
            toTs = paging.period.toTs,
            cursorTs = paging.getEndOrNull(append),
            cursorId = paging.getStartOrNull(append),
        )
        // Results that arrive after another tab became current are dropped, so stale rows never
        // reach the list.
        if (paging.isCurrent(tabIndex)) applyPage(response, append)
    } catch (exception: Exception) {
        // Cancellation is rethrown so the coroutine still stops normally.
        if (exception is CancellationException) throw exception
        // With no rows yet the error goes into the table; otherwise a toast appears only while
        // loading is set.
        if (paging.isCurrent(tabIndex) && paging.entries.isEmpty()) {
            tableBinder.apply {
                setMessage(getString(R.string.wallet_toast_api_error))
                setPlaceholderVisible(false)
                setHeaderVisible(true)
            }
        } else if (paging.isCurrent(tabIndex) && loading) {
            Toast.makeText(this, R.string.wallet_toast_api_error, Toast.LENGTH_SHORT).show()
        }
    } finally {
        if (paging.isCurrent(tabIndex)) {
            paging.loading = false
            tableBinder.setFooterVisible(false)
            loading = false
            pullRefresh?.finishRefresh()
        }
        if (hasLoaded) {
            hasLoaded = false
            LoadingOverlayHelper.hideLoading(binding.content.primary)
        }
    }
}

private fun WalletDiamondHistoryActivity.applyPage(response: WalletRecordsResponseDto, append: Boolean) {
    val paging = filterState
    val incoming = response.items.map(::toListItem)
    val hasMore = response.has_more
    val nextCursorTs = response.next_cursor_ts
    val nextCursorId = response.next_cursor_id
    val records = paging.entries
    if (!append) records.clear()
    records.addAll(incoming)
    paging.ready = hasMore
    // Cursors are kept only when has_more is true; after the last page both become null.
    paging.end = if (hasMore) nextCursorTs else null
    paging.start = if (hasMore) nextCursorId else null
    paging.loaded = true
    // A copy is submitted, so later edits to entries don't alter the list the adapter holds.
    adapterState.submitList(records.toList())
    updateEmptyState()
}
