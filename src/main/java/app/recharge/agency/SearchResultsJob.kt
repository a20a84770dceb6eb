/*
 * Performs one debounced user search for the fragment's search panel. After a 250 ms wait it
 * queries the repository. If its request id still equals fragment.loadModels and the view exists,
 * it hides the progress bar and the cache view and shows either the results or an empty-state
 * label. A failure goes the same way but shows the error message and an empty list.
 */
package app.recharge.agency

import android.view.View
import com.solvifen.app.R
import kotlinx.coroutines.delay

internal class SearchResultsJob(
    private val fragment: RechargeAgencyFragment,
    private val q: String,
    private val requestId: Int,
) {
    suspend fun execute() {
        // Debounce before querying
        delay(250)
        try {
            val result = fragment.repository.searchUsers(q)
            // Results of a superseded request or for a destroyed view are dropped
            if (requestId != fragment.loadModels || fragment.view == null) return

            fragment.searchBinding.progressBar.visibility = View.GONE
            if (result.isEmpty()) {
                fragment.searchBinding.label.setText(R.string.recharge_agency_search_empty)
                fragment.searchAdapter.submitList(emptyList())
            } else {
                fragment.searchBinding.label.text = ""
                // Each result is wrapped in AgencyResolveContinuation before it reaches the
                // adapter.
                fragment.searchAdapter.submitList(result.map { AgencyResolveContinuation(it) })
            }
            fragment.searchBinding.cache.visibility = View.GONE
        } catch (error: Exception) {
            if (requestId != fragment.loadModels || fragment.view == null) return
            fragment.searchBinding.progressBar.visibility = View.GONE
            // Falls back to the empty-search text when the exception has no message.
            fragment.searchBinding.label.text = error.message ?: fragment.getString(R.string.recharge_agency_search_empty)
            fragment.searchAdapter.submitList(emptyList())
            fragment.searchBinding.cache.visibility = View.GONE
        }
    }
}
