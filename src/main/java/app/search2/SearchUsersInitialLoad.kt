/*
 * Loads page one of a user search for the fragment's current query, showing any cached result
 * first and then replacing it with the result of repo.searchUsers, which is cached in turn. It
 * sets the fragment's isLoading, hasMore and currentPage; cache reads and writes run on the IO
 * dispatcher.
 */
package app.search2

import android.view.View
import com.solvifen.app.R
import com.solvifen.app.feature.search.ui.SearchUsersFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

suspend fun SearchUsersFragment.searchUsersInitialLoad() {
        isLoading = true

        try {
                val cachedResult = withContext(Dispatchers.IO) {
                        repo.getCachedResults(currentQuery)
                }

                // On a cache hit the list appears at once and the spinner stays hidden. On a miss
                // the spinner shows until the fresh result arrives.
                if (cachedResult != null) {
                        adapter.setItems(cachedResult.items)
                        hasMore = cachedResult.hasNext
                        hideLoading(cachedResult.items.isEmpty())
                } else {
                        emptyView.visibility = View.GONE
                        loading.visibility = View.VISIBLE
                }

                val (users, hasNextPage) = repo.searchUsers(1, limit, currentQuery)
                adapter.setItems(users)
                hasMore = hasNextPage
                currentPage = 1
                hideLoading(users.isEmpty())

                withContext(Dispatchers.IO) {
                        repo.cacheResults(currentQuery, users, hasNextPage)
                }
        } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops. Other failures show the
                // unavailable message only when nothing, not even cached items, is on screen.
                if (e is CancellationException) throw e
                if (adapter.items.isEmpty()) {
                        showEmptyState(R.string.search_is_unavailable)
                }
        } finally {
                loading.visibility = View.GONE
                isLoading = false
        }
}
