/*
 * Appends a further page for the current query and advances currentPage only on success.
 * Cancellation is rethrown, but other failures are swallowed, leaving hasMore and currentPage
 * unchanged so the same page can be asked for again.
 */
package app.search2

import com.solvifen.app.feature.search.ui.SearchUsersFragment
import java.util.concurrent.CancellationException

suspend fun SearchUsersFragment.searchUsersPageLoad(page: Int) {
        isLoading = true
        try {
                val (users, hasNextPage) = repo.searchUsers(page, limit, currentQuery)
                adapter.addItems(users)
                hasMore = hasNextPage
                currentPage = page
        } catch (e: Exception) {
                if (e is CancellationException) throw e
        } finally {
                isLoading = false
        }
}
