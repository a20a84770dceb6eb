/*
 * Screens a picked image and, unless it is a GIF, launches the avatar crop intent. A GIF is
 * rejected with a toast instead.
 */
package cybeza

import android.net.Uri
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import crop.AvatarCropIntents
import ui.toast.ToastHelper

internal suspend fun RoomIdentityDialog.pickAvatar(uri: Uri) {
    val resolver = requireContext().contentResolver
    // A reported image/gif type is accepted directly. Any other type, or a null type, falls
    // through to the slower check.
    val isGif = if (resolver.getType(uri).equals("image/gif", ignoreCase = true)) {
        true
    } else {
        // MIME 不一致时再细查文件名/文件头。
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher because the check queries and reads the content.
            isGifUri(resolver, uri)
        }
    }
    if (isGif) {
        ToastHelper.showCenteredToast(requireContext(), R.string.voice_room_admin_avatar_gif_unsupported)
        // No crop follows, so the pending flag is reset here.
        coverPending = false
        return
    }
    val mapper = AvatarCropActivity.DEFAULT_ZERO
    val intent = AvatarCropIntents.createIntent(requireContext(), uri)
    cameraLauncher.launch(intent, null)
}
