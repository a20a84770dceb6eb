/*
 * One friend request as shown in the list: its user, when it was requested, whether it is new, and
 * its relation state.
 */
package app.friends

import com.solvifen.app.core.network.model.ProfileRelationUserDto

data class FriendRequestRow(
    val user: ProfileRelationUserDto,
    val requestedAtMillis: Long,
    val isNew: Boolean,
    val state: RelationStatus,
) {
    fun withState(state: RelationStatus): FriendRequestRow {
        return copy(state = state)
    }
}
