/*
 * Runs a recipient search, stores the outcome in the dialog's searchState, preselects the first
 * result and refreshes the UI.
 */
package app.friendpicker

import api.RecipientApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

object SearchUsersLoader {

    suspend fun load(instant: Boolean, fragment: FriendPickerDialog, value: String) {
        // Non-instant searches wait 350 ms before fetching; cancelling during the wait leaves all
        // state unchanged.
        if (!instant) {
            delay(350)
        }
        fragment.searchState = try {
            val client = RecipientApiClient(fragment.requireContext())
            val result = client.fetchInfo(value)
            SearchResult(
                query = value,
                users = result
            )
        } catch (error: CancellationException) {
            // Cancellation is rethrown rather than recorded as SearchFailed.
            throw error
        } catch (error: Exception) {
            SearchState.SearchFailed
        }

        val currentSearch = fragment.searchState as? SearchResult
        val currentUserId = fragment.userId
        // The first result becomes the selection unless it is the signed-in user. Otherwise, and
        // after a failed search, the previous selection is kept.
        val firstUser = currentSearch?.users
            ?.firstOrNull()
            ?.takeIf { user ->
                currentUserId == null || user.userId != currentUserId
            }
        if (firstUser != null) {
            fragment.selectedUser = firstUser
        }

        fragment.refreshUi()
    }
}
