/*
 * Looks up the room owner's nickname and avatar, then opens the join-passcode dialog with them.
 */
package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun UserHomeActivity.loadLantaRenOwner(roomId: Int, currentUserId: Int, userHome: UserHomeActivity) {
    val (ownerNickName, ownerHeadImage) = try {
        val owner = userHome.roomRepository.getLantaRenIdentity(roomId)
        owner.owner_nick_name to owner.owner_head_image
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null to null
    }
    userHome.showJoinPasscodeDialog(roomId, currentUserId, ownerNickName, ownerHeadImage)
}
