/*
 * Loads transfer-ownership candidates into the activity. invoke replaces the list with search page
 * 1, and loadTransferCandidates appends a given page. Each path sets the activity's isLoading flag
 * during its request and clears it in finally, and both update candidates, hasNext and the count
 * label. invoke shows a full-screen overlay when no rows exist yet. Otherwise it starts a delayed
 * loader job kept in timeoutJob, which cancelTimeoutAndHideLoading ends afterwards.
 */
package app.family.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dispatch4.MultiTypeDispatcher
import app.ui.loading.LoadingOverlayHelper
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TransferCandidatesLoader(private val activity: TransferOwnershipActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.isLoading = true
        // Decided before the request: the full-screen overlay appears only when nothing is listed,
        // and otherwise a delayed indicator appears over the existing rows.
        val shouldShowFullScreen = activity.candidates.isEmpty()
        // Cancels a delayed loader left from an earlier load, so that it cannot fire during this
        // one.
        activity.timeoutJob?.cancel()
        if (shouldShowFullScreen) {
            LoadingOverlayHelper.showLoading((activity.binding.badgeSection as MultiTypeDispatcher).primary as View?)
        } else {
            activity.timeoutJob = activity.lifecycleScope.launch {
                transferOwnershipLoadingDelay(activity)
            }
        }
        try {
            try {
                val response = activity.familyApi.api.searchTransferCandidates(
                    familyId = activity.familyId,
                    page = 1,
                    limit = 30,
                    q = activity.searchQuery
                )
                // The list is cleared only after the response arrives, so the old rows stay
                // visible while the request runs.
                activity.candidates.clear()
                activity.candidates.addAll(response.items)
                // Submits a copy, so the adapter never holds the mutable candidates list that
                // later loads change.
                activity.adapter.submitList(activity.candidates.toList())
                activity.hasNext = response.has_next
                activity.updateLoadMoreState()
                activity.updateTopCountLabelWithSearch(response.total)
                activity.updateFamilyListEmptyState(false)
            } catch (e: CancellationException) {
                // Keep the cancel pathway quiet; finally block still restores loading state.
            } catch (e: Exception) {
                // On failure the list is emptied and paging stops, so the screen shows the empty
                // state with a count of 0.
                activity.candidates.clear()
                activity.adapter.submitList(emptyList())
                activity.hasNext = false
                activity.updateTopCountLabelWithSearch(0)
                activity.updateFamilyListEmptyState(true)
            }
        } finally {
            activity.isLoading = false
            activity.cancelTimeoutAndHideLoading()
        }
    }
}

/**
 * Appends one page to the existing rows, unlike invoke, which clears the list first; the skeleton
 * view is visible only while the request runs.
 */
suspend fun TransferOwnershipActivity.loadTransferCandidates(page: Int) {
    isLoading = true
    (binding.skeletonView as View).visibility = View.VISIBLE
    try {
        val resp = familyApi.api.searchTransferCandidates(
            familyId = familyId,
            q = searchQuery,
            page = page,
            limit = 30
        )
        // currentPage advances only on success; a failure leaves it unchanged and sets hasNext to
        // false.
        currentPage = page
        candidates.addAll(resp.items)
        adapter.submitList(candidates.toList())
        hasNext = resp.has_next
        updateTopCountLabelWithSearch(resp.total)
    } catch (_: CancellationException) {
        // ignore
    } catch (_: Exception) {
        hasNext = false
    } finally {
        isLoading = false
        (binding.skeletonView as View).visibility = View.GONE
    }
}
