/*
 * Fetches the room identity and binds it to the dialog, hiding the admin spinner when nothing
 * arrives and none is already shown.
 */
package cybeza

import android.view.View
import kotlinx.coroutines.CancellationException

internal suspend fun RoomIdentityDialog.loadAdminList(forceRefresh: Boolean) {
    val cached = runCatching {
        LantaRenIdentitySaver.fetchIdentity(roomId, forceRefresh, 3000L)
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
    if (cached != null) {
        bindIdentity(cached)
        return
    }
    if (identity == null) adminsProgress.visibility = View.GONE
}
