/*
 * Uploads a chosen cover image on the IO dispatcher, then sends the returned value as the room's
 * live image to the identity update API. Success and failure are captured in one result. On
 * success the saved identity is cached, rebound into the dialog if it is still visible, and
 * confirmed by a centered toast. On failure the previous cover is restored and a centered error
 * toast is shown.
 */
package cybeza

import com.solvifen.app.R
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import app.network.ApiClient
import com.solvifen.app.core.network.model.UpdateLantaRenIdentityRequestDto
import com.solvifen.app.core.network.model.LantaRenIdentityDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.toast.ToastHelper

internal suspend fun RoomIdentityDialog.identityUpdateLambda(context: Context, coverBytes: ByteArray) {
    val result = runCatching {
        val liveImage = withContext(Dispatchers.IO) {
            coverUploadLambda(coverBytes)
        } ?: error("cover upload failed")

        val request = UpdateLantaRenIdentityRequestDto(
            live_image = liveImage
        )

        ApiClient.lantaRenApi().updateRoomIdentity(
            roomId = roomId,
            request = request,
            viewerUserId = viewerUserId
        )
    }

    // Reset whether the save succeeded or failed, so a new pick is required.
    coverChosen = false
    result.getOrNull()?.let { saved ->
        LantaRenIdentitySaver.cacheIdentity(roomId, saved)
    }

    // The dialog may have closed during the suspension, so view updates are skipped unless it is
    // still showing.
    val isUiVisible = activeWindow != null && isAttachedAndShowing()
    if (isUiVisible) {
        coverBusy.visibility = View.GONE
    }

    val exception = result.exceptionOrNull()
    if (exception == null) {
        val saved: LantaRenIdentityDto = result.getOrThrow()
        if (isUiVisible) {
            bindIdentity(saved)
        }
        ToastHelper.showCenteredToast(context, R.string.voice_room_identity_save_success)
        return
    }

    if (isUiVisible) {
        // Uses the owner head image when the live image is null or blank.
        loadCover(identity?.live_image?.takeIf { it.isNotBlank() } ?: identity?.owner_head_image)
    }

    // IllegalStateException comes from the missing cover URL after upload
    val message = when (exception) {
        is IllegalStateException -> context.getString(R.string.voice_room_identity_cover_upload_failed)
        else -> {
            val parsed = VoiceChatUtils.parseHttpException(exception)
            val miniText = parsed?.message?.trim()
            // The server text is shown only when a code was parsed and the trimmed message is
            // non-empty. Otherwise the generic save-failed string is used.
            if (parsed?.code != null && !miniText.isNullOrEmpty()) miniText
            else context.getString(R.string.voice_room_identity_save_failed)
        }
    }
    Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.CENTER, 0, 0)
    }.show()
}
