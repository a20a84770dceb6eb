/*
 * Revokes a user's admin role through the API, then removes their row, refreshes the empty state
 * and count, and updates the stored identity. The row update happens before the outcome is
 * checked, so it applies on failure too.
 */
package cybeza

import android.view.View
import com.solvifen.app.R
import app.network.ApiClient
import app.voice.room.ProfileUpdateMapper
import kotlinx.coroutines.CancellationException
import ui.toast.ToastHelper

internal suspend fun RoomIdentityDialog.removeAdmin(userId: Int) {
    val failed = runCatching {
        ApiClient.lantaRenApi().setUserAdmin(roomId, userId, viewerUserId, false)
    }.onFailure { if (it is CancellationException) throw it }.isFailure
    adminsAdapter.updateRow(userId, ProfileUpdateMapper(kind = false, flag = 1))
    if (failed) {
        ToastHelper.showCenteredToast(requireContext(), R.string.voice_room_update_failed)
        return
    }
    val index = adminsAdapter.items.indexOfFirst { it.content.user_id == userId }
    if (index >= 0) {
        val mutable = adminsAdapter.items.toMutableList()
        mutable.removeAt(index)
        adminsAdapter.items = mutable
        adminsAdapter.notifyRemoved(index)
    }
    // The remaining count picks the visible view: with a count of 0, only the empty view shows.
    val count = adminsAdapter.currentItems().size
    adminsList.visibility = if (count > 0) View.VISIBLE else View.GONE
    adminsEmpty.visibility = if (count == 0) View.VISIBLE else View.GONE
    updateAdminCount(count)
    // The filtered copy is both saved and kept on the dialog, so both drop the user.
    identity?.let { current ->
        val updated = current.copy(
            admins = current.admins.filterNot { it.user.user_id == userId },
        )
        LantaRenIdentitySaver.saveIdentity(roomId, updated)
        identity = updated
    }
    refreshUserProfile(userId, false)
    ToastHelper.showCenteredToast(requireContext(), R.string.voice_room_admin_removed)
}
