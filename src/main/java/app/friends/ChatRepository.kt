package app.friends

import app.network.ProfileApi
import com.solvifen.app.core.network.model.FriendRequestResponseDto
import com.solvifen.app.core.network.model.ProfileRelationUserDto

/**
 * The friend requests of the requests screen (FriendsModule's repository): the list, and accepting
 * or rejecting one. [request_id] is the viewer's user id, the one the server answers for.
 */
class ChatRepository internal constructor(private val api: ProfileApi) {

    /** The requests sent to [userId]. */
    suspend fun getFriendRequests(userId: Int): List<ProfileRelationUserDto> = api.getFriendRequests(userId)

    suspend fun acceptFriendRequest(user_id: Int, request_id: Int): FriendRequestResponseDto =
        api.acceptFriendRequest(user_id, request_id)

    suspend fun rejectFriendRequest(user_id: Int, request_id: Int): FriendRequestResponseDto =
        api.rejectFriendRequest(user_id, request_id)
}
