/*
 * Searches families by the stored name query with a limit of 30 and shows the results in the
 * adapter. It then updates the loading state with whether the list is empty. Cancellation is
 * swallowed. Any other failure clears the list and shows the empty message, unless the binding is
 * already gone.
 */
package app.family.ui

import android.widget.TextView
import app.family.FamilyApi
import com.solvifen.app.R
import java.util.concurrent.CancellationException

internal suspend fun FamilyListSheetFragment.familySearchCoroutine() {
        try {
            val results = (sourceLazy.value as FamilyApi).api.searchFamilies(query = familyNameLazy.value as String, limit = 30).items
            adapter.submitList(results)
            setLoadingState(loading = false, empty = results.isEmpty())
        } catch (_: CancellationException) {
            // Cancellation is ignored.
        } catch (_: Exception) {
            val currentBinding = binding ?: return
            adapter.submitList(emptyList())
            (currentBinding.title as TextView).setText(R.string.leaderboard_empty)
            setLoadingState(loading = false, empty = true)
        }
    }
