package app.family.ui

import android.view.View
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import java.util.concurrent.CancellationException

/**
 * Appends one page of up to 30 candidates and keeps already loaded pages.
 */
suspend fun TransferOwnershipActivity.loadTransferCandidates(page: Int) {
    isLoading = true
    binding.skeletonView.visibility = View.VISIBLE
    try {
        val resp = familyApi.service.getTransferCandidates(
            familyId = familyId,
            keyword = searchKeyword,
            page = page,
            pageSize = 30
        )
        // currentPage changes only after a successful fetch, so a failed page is not skipped.
        currentPage = page
        candidates.addAll(resp.items)
        adapter.D(Hd.o.g1(candidates))
        hasMore = resp.has_next
        updateTotal(resp.total)
    } catch (_: CancellationException) {
        // ignore
    } catch (_: Exception) {
        // Any other failure stops further paging until the list is reloaded.
        hasMore = false
    } finally {
        isLoading = false
        binding.skeletonView.visibility = View.GONE
    }
}
