/*
 * Rejects a friend request. After the repository call succeeds, the user's row is dropped and the
 * list is re-rendered; on failure the row goes back to PENDING and a centered toast appears.
 */
package app.friends

import com.solvifen.app.R
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.solvifen.app.feature.friends.FriendRequestsActivity
import java.util.concurrent.CancellationException
import ui.toast.ToastHelper

suspend fun FriendRequestsActivity.rejectRequest(
    user: ProfileRelationUserDto,
    requestId: Int,
) {
    try {
        (repository as FriendsModule).repository.value.rejectFriendRequest(
            user_id = user.user_id,
            request_id = requestId,
        )
        // Drops every row with this user id, not just the one matching requestId.
        rows = rows.filterNot { it.user.user_id == user.user_id }
        render()
    } catch (error: Exception) {
        if (error is CancellationException) throw error
        updateRelationState(
            userId = user.user_id,
            state = RelationStatus.PENDING,
        )
        ToastHelper.showCenteredToast(
            this,
            R.string.friend_request_reject_failed,
        )
    }
}
