/*
 * Accepts a friend request from the requests screen by calling the repository through the
 * activity's FriendsModule, clearing the profile cache and marking the row ACCEPTED. On failure it
 * puts the row back to PENDING and shows a centered toast.
 */
package app.friends

import com.solvifen.app.R
import app.badge.ProfileRepository
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.solvifen.app.feature.friends.FriendRequestsActivity
import java.util.concurrent.CancellationException
import ui.toast.ToastHelper

suspend fun FriendRequestsActivity.acceptRequest(
    user: ProfileRelationUserDto,
    requestId: Int,
) {
    try {
        (repository as FriendsModule).repository.value.acceptFriendRequest(
            user_id = user.user_id,
            request_id = requestId,
        )
        // Clear cached data so the next load sees the accepted request.
        ProfileRepository.clear()
        // Keep the row visible, marked as accepted.
        updateRelationState(
            userId = user.user_id,
            state = RelationStatus.ACCEPTED,
        )
    } catch (error: Exception) {
        // Cancellation is rethrown so a cancelled job neither resets the row nor shows an error
        // toast.
        if (error is CancellationException) throw error
        // Going back to PENDING also means a later merge keeps no local state for this row.
        updateRelationState(
            userId = user.user_id,
            state = RelationStatus.PENDING,
        )
        ToastHelper.showCenteredToast(
            this,
            R.string.friend_request_accept_failed,
        )
    }
}
