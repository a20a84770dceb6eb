package wallethistory

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WalletRecordsResponseDto
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.feature.wallet.history.WalletDiamondHistoryActivity
import app.ui.loading.LoadingOverlayHelper

suspend fun WalletDiamondHistoryActivity.loadRecords(append: Boolean, tabIndex: Int) {
    val paging = pagingState
    try {
        val response = walletRepository.value.fetchLedger(
            fromTs = paging.params.fromTs(),
            toTs = paging.params.toTs(),
            cursorTs = paging.cursorTs(append),
            cursorId = paging.cursorId(append),
        )
        // A response that arrives after the tab has changed is dropped, so stale pages never
        // replace the shown list.
        if (paging.isCurrentTab(tabIndex)) applyPage(response, append)
    } catch (exception: Exception) {
        // With nothing on screen the error goes into the table message; with rows already shown
        // only a refresh gets a toast.
        if (paging.isCurrentTab(tabIndex) && paging.items.isEmpty()) {
            tableBinder.apply {
                setMessage(getString(R.string.wallet_toast_api_error))
                setPlaceholderVisible(false)
                setHeaderVisible(true)
            }
        } else if (paging.isCurrentTab(tabIndex) && hasPendingRefresh) {
            Toast.makeText(this, R.string.wallet_toast_api_error, Toast.LENGTH_SHORT).show()
        }
    } finally {
        // Loading state is cleared only for the current tab; the overlay below is hidden whatever
        // the tab.
        if (paging.isCurrentTab(tabIndex)) {
            paging.isLoading = false
            tableBinder.setFooterVisible(false)
            hasPendingRefresh = false
            pullRefresh.reset()
        }
        if (overlayPending) {
            overlayPending = false
            LoadingOverlayHelper.hideLoading(binding.loadingHost.primary as LoadingOverlayView)
        }
    }
}

private fun WalletDiamondHistoryActivity.applyPage(response: WalletRecordsResponseDto, append: Boolean) {
    val paging = pagingState
    val incoming = response.items.map(::buildItem)
    val hasMore = response.has_more
    val nextCursorTs = response.next_cursor_ts
    val nextCursorId = response.next_cursor_id
    val records = paging.items
    // A fresh load replaces the list, while append keeps earlier pages.
    if (!append) records.clear()
    records.addAll(incoming)
    paging.hasMore = hasMore
    // Cursors are dropped on the last page, so a later append request starts with no cursor.
    paging.nextCursorTs = if (hasMore) nextCursorTs else null
    paging.nextCursorId = if (hasMore) nextCursorId else null
    paging.isLoaded = true
    // A copy is submitted so later changes to records do not alter the list the adapter holds.
    adapter.submitList(records.toList())
    notifyDataChanged()
}
