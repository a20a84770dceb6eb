/*
 * Loads the signed-in user's relation list into the dialog's friendsState, then refreshes the UI.
 * A null userId or any failure other than cancellation ends in the empty state.
 */
package app.friendpicker

import api.RecipientApiClient
import kotlinx.coroutines.CancellationException

object RecentUsersLoader {

    suspend fun load(fragment: FriendPickerDialog, userId: Int?) {
        val next = try {
            val client = RecipientApiClient(fragment.requireContext())
            val result = client.fetchRelationUsers(userId ?: error("missing"))
            LoadedUsers(result)
        } catch (error: CancellationException) {
            // Cancellation is rethrown, so it never shows up as an empty list.
            throw error
        } catch (error: Exception) {
            RecentUsersState.RecentUsersEmpty
        }

        fragment.friendsState = next
        fragment.refreshUi()
    }
}
