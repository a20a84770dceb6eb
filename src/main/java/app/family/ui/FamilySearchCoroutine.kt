package app.family.ui

import com.solvifen.app.R
import java.util.concurrent.CancellationException

private suspend fun FamilyListSheetFragment.familySearchCoroutine() {
        try {
            // Asks for at most 30 families.
            val results = familyApi.service.searchFamilies(name = familyName, limit = 30).items
            adapter.submitList(results)
            setLoadingState(isLoading = false, isEmpty = results.isEmpty())
        } catch (_: CancellationException) {
            // Cancellation is ignored.
        } catch (_: Exception) {
            // Once the binding is gone, the error path returns before touching the adapter or any
            // views.
            val currentBinding = binding ?: return
            adapter.submitList(emptyList())
            currentBinding.titleText.setText(R.string.leaderboard_empty)
            setLoadingState(isLoading = false, isEmpty = true)
        }
    }
