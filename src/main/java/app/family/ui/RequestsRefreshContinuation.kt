/*
 * Loads the join requests for familyId, publishes them to FamilyRequestsStore and the adapter, and
 * keeps the loading and pull-to-refresh indicators in step. Each call carries the requestSeq value
 * from when it started. A call whose value no longer matches drops its result and leaves the UI to
 * the newer call.
 */
package app.family.ui

import store.FamilyRequestsStore
import android.widget.Toast
import app.buffer.AgeCalculator
import app.family.FamilyRequestsSnapshot
import app.session2.UserSession2
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.FamilyRequestsActivity
import kotlinx.coroutines.async

/**
 * Reloads the family's pending join requests; results of an outdated request generation are ignored.
 */
internal suspend fun FamilyRequestsActivity.refreshRequests(force: Boolean, generationSnapshot: Int, fromPullToRefresh: Boolean, scope: kotlinx.coroutines.CoroutineScope) {
    var loadingJob: kotlinx.coroutines.Deferred<Unit>? = null
    // The overlay only shows on a non-forced load into an empty list. It runs in its own job so
    // the fetch isn't held up, and the finally block cancels that job.
    if (!force && adapter.itemCount == 0) {
        loadingJob = scope.async { setLoading(toShow = true) }
    }
    try {
        val requests = viewModel.fetchJoinRequests(familyId)
        // For example, a call started with 3 returns here once requestSeq has become 4.
        if (generationSnapshot != requestSeq) return
        val currentUserId = UserSession2.getUserId(this@refreshRequests) ?: 0
        FamilyRequestsStore.snapshot = FamilyRequestsSnapshot(
            currentUserId = currentUserId,
            familyId = familyId,
            requests = requests,
            timestampMs = System.currentTimeMillis(),
        )
        val items = requests.map { AgeCalculator.toItem(it) }
        adapter.submitList(items)
        binding.emptyLayout.visibility = if (items.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
    } catch (e: Exception) {
        if (generationSnapshot == requestSeq) {
        // A forced refresh that pull-to-refresh did not start fails without a toast.
        if (!force || fromPullToRefresh) Toast.makeText(this@refreshRequests, R.string.family_fetch_failed, Toast.LENGTH_SHORT).show()
        if ((!force || fromPullToRefresh) && adapter.itemCount == 0) {
            adapter.submitList(emptyList())
            binding.emptyLayout.visibility = android.view.View.VISIBLE
        }
        if (fromPullToRefresh) pullRefresh.finishRefresh()
        onRequestsFailed()
        }
    } finally {
        loadingJob?.cancel()
        if (generationSnapshot == requestSeq) {
            setLoading(toShow = false)
            pullRefresh.finishRefresh()
        }
    }
}
