/*
 * Fetches the admin's own voice room and, if one exists, puts it on the home fragment's card and
 * opens it. Otherwise it clears the card and offers the create-room sheet. On failure it shows an
 * offline toast or the same sheet, and creatingRoom is reset on every exit.
 */
package app.chat2

import com.solvifen.app.R
import android.content.Context
import android.widget.Toast
import app.dispatch3.VoiceBubbleManager
import app.network.ApiClient
import app.network2.NetworkMonitor
import app.voice.room.VoiceCategoryDialog
import java.util.concurrent.CancellationException

suspend fun checkMyLantaRen(
    adminId: Int?,
    target: HomeRoomsFragment,
    context: Context,
) {
    try {
        // A null adminId throws here, and the catch block below handles it like any other failure.
        val response = ApiClient.lantaRenApi().getMyLantaRen(adminId!!)
        val myRoom = response.room
        if (response.has_room && myRoom != null) {
            target.updateMyCard(target.toMyRoomCard(response))
            VoiceBubbleManager.openRoom(context, myRoom.room_id, null, 8)
            return
        }
        target.updateMyCard(ActionCallbackNone)
        // The tag lookup keeps a second copy of the sheet from being stacked on one already
        // showing.
        if (target.childFragmentManager.findFragmentByTag("CreateLantaRenBottomSheet") == null) {
            target.showDialogSafely(
                VoiceCategoryDialog(),
                "CreateLantaRenBottomSheet",
            )
        }
    } catch (error: Exception) {
        // Cancellation is rethrown so that the coroutine stops and no UI is shown for it.
        if (error is CancellationException) throw error
        if (!target.isAdded) return
        if (!NetworkMonitor.isOnline()) {
            Toast.makeText(
                context,
                R.string.settings_network_unavailable,
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        if (target.childFragmentManager.findFragmentByTag("CreateLantaRenBottomSheet") == null) {
            target.showDialogSafely(
                VoiceCategoryDialog(),
                "CreateLantaRenBottomSheet",
            )
        }
    } finally {
        // This runs after the early returns and the rethrow as well, so the flag never stays set.
        target.creatingRoom = false
    }
}
