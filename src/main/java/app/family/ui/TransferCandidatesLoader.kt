package app.family.ui

import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class TransferCandidatesLoader(private val activity: TransferOwnershipActivity) {
    suspend fun run() {
        activity.isLoading = true
        // The full-screen overlay is used only when no candidates are shown yet; otherwise a
        // lighter hint is launched.
        val shouldShowFullScreen = activity.candidates.isEmpty()
        // Cancels any earlier hint job so two never run at once.
        activity.loadingJob?.cancel()
        if (shouldShowFullScreen) {
            LoadingOverlayHelper.showLoading(activity.binding.loadingOverlay.primary)
        } else {
            activity.loadingJob = activity.lifecycleScope.launch {
                loadTransferHint(activity)
            }
        }
        try {
            try {
                val response = activity.getViewModel().api.getTransferCandidates(
                    familyId = activity.familyId,
                    page = 1,
                    size = 30,
                    keyword = activity.searchKeyword
                )
                // Page 1 replaces the whole list instead of appending to it.
                activity.candidates.clear()
                activity.candidates.addAll(response.items)
                // Passes a copy so later changes to candidates do not reach the adapter's list.
                activity.adapter.D(activity.candidates.toList())
                activity.hasNext = response.has_next
                activity.updateLoadMoreState()
                activity.updateTotalCount(response.total)
                activity.setLoadFailed(false)
            } catch (e: CancellationException) {
                // Keep the cancel pathway quiet; finally block still restores loading state.
            } catch (e: Exception) {
                // On failure the list is emptied and paging is turned off, so stale rows never sit
                // beside an error.
                activity.candidates.clear()
                activity.adapter.D(emptyList())
                activity.hasNext = false
                activity.updateTotalCount(0)
                activity.setLoadFailed(true)
            }
        } finally {
            activity.isLoading = false
            activity.hideLoading()
        }
    }
}
