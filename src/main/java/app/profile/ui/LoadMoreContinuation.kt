/*
 * Builds the coroutine body that fetches one page of the target user's posts, replaces or extends
 * the adapter's items, advances the page counter, and always hides the footer and clears the
 * loading flag afterwards.
 */
package app.profile.ui

import android.view.View
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

fun RelationshipCardsFragment.loadMore(): suspend CoroutineScope.() -> Unit = {
    try {
        val response = repo.fetchUserPostPage(targetUserId, page, pageSize)

        // Append or replace
        if (page == 1) {
            adapter.updateItems(response.items)
        } else {
            adapter.appendItems(response.items)
        }
        hasMore = response.hasNext
        // Advanced only after a successful fetch, so a failed page is requested again on the next
        // call.
        page++

        updateEmptyState()
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not handled as a load failure.
        throw e
    } catch (e: Exception) {
        updateEmptyState()
    } finally {
        // Hide the footer and unlock loading whatever the outcome
        view?.findViewById<View?>(2131363985)?.setVisibility(View.GONE)
        isLoading = false
    }
}
