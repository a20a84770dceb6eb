/*
 * Decides what tapping a relation row does from the user's current room. It looks the room up,
 * then restores a minimized room, joins it, or passes the user id to the caller's consumer when no
 * room is found. HTTP join failures are sorted by status and body text into a specific message, a
 * passcode dialog or a mapped message. Cancellation during the lookup is rethrown rather than
 * shown as an error.
 */
package app.profile.relations

import androidx.lifecycle.lifecycleScope
import app.joincode.RoomInfoLoader
import app.joincode.RoomLookupResult
import app.vip.center.AppUtils as VipAppUtils
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

suspend fun ProfileRelationsActivity.loadProfileRelations(userId: Int, invokeFn: FragmentIntConsumer, fallbackRoomId: Int, fallbackNickName: String?, fallbackHeadImage: String?) {
    val lookup = try {
        RoomInfoLoader.fetchCurrentRoom(viewModel, userId)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        // A failed lookup does not mean the user is in no room: the row keeps its badge.
        com.google.android.material.snackbar.Snackbar.make(binding.rootLayout, 2131889912, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
        return
    }
    when (lookup) {
        is RoomLookupResult.Found -> {
            val roomId = lookup.roomId
            // If either restore call returns true, the room is shown again and no join request is
            // sent. The second call runs only when the first returns false.
            if (app.dispatch3.VoiceBubbleManager.tryRestore(this, roomId, "", null, 0) || app.dispatch3.VoiceBubbleManager.restoreIfMinimized(roomId, this, null)) return
            try {
                // openRoom runs only after getLantaRen returns without throwing, so any failure
                // skips opening the room.
                viewModel.getLantaRen(roomId, fallbackRoomId, null)
                app.dispatch3.VoiceBubbleManager.openRoom(this, roomId, null, 0)
            } catch (error: retrofit2.HttpException) {
                // Error body text of the failed HTTP response, empty when unavailable
                val rawBody = runCatching { error.response()?.errorBody()?.string() }.getOrDefault(null).orEmpty().trim()
                // A 403 is split by its body text, compared ignoring case, so "Blocked_By_Host"
                // also takes this branch.
                if (error.code() == 403 && rawBody.equals("blocked_by_host", ignoreCase = true)) {
                    com.google.android.material.snackbar.Snackbar.make(binding.rootLayout, 2131890198, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
                } else if (error.code() == 403 && rawBody.equals("VOICE_ROOM_BANNED", ignoreCase = true)) {
                    com.google.android.material.snackbar.Snackbar.make(binding.rootLayout, 2131890197, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
                } else if (VipAppUtils.isPasswordRequiredError(rawBody)) {
                    // A caller-supplied owner name or avatar is used directly. Only when both are
                    // null or blank is the owner fetched in a new coroutine.
                    if (!fallbackNickName.isNullOrBlank() || !fallbackHeadImage.isNullOrBlank()) {
                        showJoinPasscodeDialog(roomId, fallbackRoomId, fallbackNickName, fallbackHeadImage)
                    } else {
                        lifecycleScope.launch {
                            loadLantaRenOwner(roomId, fallbackRoomId)
                        }
                    }
                } else {
                    val messageRes = VipAppUtils.getJoinErrorResId(error.code(), rawBody)
                    com.google.android.material.snackbar.Snackbar.make(binding.rootLayout, messageRes, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
                }
            } catch (generic: Exception) {
                // Failures other than an HTTP error show one generic message.
                com.google.android.material.snackbar.Snackbar.make(binding.rootLayout, 2131889912, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
            }
        }
        RoomLookupResult.Empty -> {
            // Ids of 0 or below are dropped, so the consumer never receives them.
            if (userId > 0) invokeFn.invoke(userId)
        }
    }
}
