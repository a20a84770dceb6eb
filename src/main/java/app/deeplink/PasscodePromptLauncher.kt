/*
 * Shows the passcode dialog for a room joined by a deep link. It first fetches the room's identity
 * for the owner's nick name and avatar, and goes on without them if that fetch fails. It then
 * gives up if the router activity is finishing or destroyed. The CodeEntryDialog gets JOIN-mode
 * arguments, a JoinCodeModel whose accepted code opens the password room, and a TypedBuffer
 * callback.
 */
package app.deeplink

import android.os.Bundle
import app.buffer.TypedBuffer
import app.joincode.CodeEntryDialog
import app.dispatch3.VoiceBubbleManager
import app.network.ApiClient
import app.passcode.JoinCodeModel
import ui.sheet.DialogShowHelper
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity

internal class PasscodePromptLauncher(
    private val activity: DeepLinkRouterActivity,
    private val roomId: Int,
    private val pinCode: Int
) {
    suspend operator fun invoke() {
        val identity = runCatching { ApiClient.service().getLantaRenIdentity(roomId) }.getOrNull()
        val ownerName = identity?.owner_nick_name
        val ownerAvatar = identity?.owner_head_image

        // Checked after the suspending call, because the activity may have gone away while it
        // waited.
        if (activity.isFinishing || activity.isDestroyed) return

        CodeEntryDialog().apply {
            arguments = Bundle().apply {
                putString("mode", "JOIN")
                // Blank values get no key at all; kept values are trimmed.
                ownerName?.takeIf { it.isNotBlank() }?.let { putString("owner_name", it.trim()) }
                ownerAvatar?.takeIf { it.isNotBlank() }?.let { putString("owner_avatar_url", it.trim()) }
            }
            isCancelable = true
            // Inside apply, a bare `activity` is the dialog's own (null until shown): the router is named.
            val router = this@PasscodePromptLauncher.activity
            // An accepted code opens the room with it and ends the router, as DeepLinkJoinRoom's join does.
            model = JoinCodeModel(roomId, pinCode) { code ->
                VoiceBubbleManager.openPasswordRoom(router, roomId, code, null, 0)
                router.finish()
            }
            callback = TypedBuffer(router, roomId, 13)
        }.also { dialog ->
            DialogShowHelper.show(dialog, activity.supportFragmentManager, "DeepLinkRoomPasscode")
        }
    }
}
