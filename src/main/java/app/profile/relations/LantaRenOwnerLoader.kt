/*
 * Fetches a room owner's nickname and avatar, then opens the join-passcode dialog with them. A
 * failed fetch still opens the dialog with both values null, while cancellation is rethrown.
 */
package app.profile.relations

import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import kotlin.coroutines.cancellation.CancellationException

suspend fun ProfileRelationsActivity.loadLantaRenOwner(userId: Int, targetUserId: Int) {
    val owner = try {
        val response = viewModel.getLantaRenIdentity(roomId = userId)
        response.owner_nick_name to response.owner_head_image
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null to null
    }
    showJoinPasscodeDialog(
        ownerId = userId,
        roomId = targetUserId,
        ownerName = owner.first,
        ownerAvatarUrl = owner.second
    )
}
