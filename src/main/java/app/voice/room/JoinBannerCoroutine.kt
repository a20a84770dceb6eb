/*
 * Shows the passcode dialog for joining a room from a banner, passing the owner's nickname and
 * avatar when a best-effort lookup finds them. It opens nothing for a non-positive room id, an
 * ending activity or a dialog already shown under the same tag, and shows a can't-join message
 * when fragment state is saved or the show call fails.
 */
package app.voice.room

import android.os.Bundle
import app.buffer.TypedBuffer
import app.joincode.CodeEntryDialog
import app.network.ApiClient
import app.passcode.JoinCodeModel
import ui.sheet.DialogShowHelper
import app.cybeza.BlockReason
import com.solvifen.app.core.network.model.LantaRenIdentityDto
import com.solvifen.app.feature.voice.LantaRenActivity

suspend fun LantaRenActivity.joinBanner(roomId: Int, ownerId: Int) {
        // Any throwable from the lookup yields null, so both owner fields stay null and are left
        // out of the dialog arguments.
        val owner: LantaRenIdentityDto? = try {
            ApiClient.lantaRenApi().getLantaRenIdentity(roomId)
        } catch (_: Throwable) {
            null
        }
        val ownerName = owner?.owner_nick_name
        val ownerAvatarUrl = owner?.owner_head_image
        if (roomId <= 0) {
            return
        }
        if (isFinishing || isDestroyed) {
            return
        }
        // Showing a dialog after fragment state is saved is not allowed, so the user gets a
        // message instead.
        if (supportFragmentManager.isStateSaved) {
            showJoinBlockedMessage(
                BlockReason.CANT_JOIN,
                false
            )
            return
        }
        val tag = "LantaRenBannerJoinPasscode"
        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        CodeEntryDialog().apply {
            arguments = Bundle().apply {
                putString("mode", "JOIN")
                ownerName
                    ?.takeIf { it.isNotBlank() }
                    ?.let { putString("owner_name", it.trim().toString()) }
                ownerAvatarUrl
                    ?.takeIf { it.isNotBlank() }
                    ?.let { putString("owner_avatar_url", it.trim().toString()) }
            }
            model = JoinCodeModel(roomId, ownerId, 1)
            callback = TypedBuffer(this@joinBanner, roomId, 3)
        }.also { dialog ->
            val shown = DialogShowHelper.show(dialog, supportFragmentManager, tag)
            if (!shown) {
                showJoinBlockedMessage(
                    BlockReason.CANT_JOIN,
                    false
                )
            }
        }
}
