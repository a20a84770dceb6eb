/*
 * Fetches categories through the fragment's placeholderTarget, applies them and caches them; on
 * failure it hides the chips and shows the failure view, but only while the fragment still has no
 * categories.
 */
package app.voice.room

import android.view.View
import java.util.concurrent.CancellationException

/** Loads voice room categories and updates chip views. */
class CategoryLoader(
    private val fragment: LantaRenFragment,
) {
    suspend fun load() {
        val categories: List<VoiceCategoryDto>
        try {
            categories = fragment.placeholderTarget()
            fragment.applyCategories(categories)
            VoiceCategoriesCache.save(fragment.requireContext(), categories)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of showing the failure view.
            if (e is CancellationException) throw e
            if (fragment.categories.isEmpty()) {
                fragment.chips.visibility = View.GONE
                fragment.categoriesFailed.visibility = View.VISIBLE
            }
        }
    }
}
