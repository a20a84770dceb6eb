/*
 * Extension for VoiceCategoryDialog: a GIF URI shows a toast, clears pendingDismiss and returns;
 * any other URI launches cropLauncher with an intent built by CropIntentFactory.
 */
package app.voice.room

import com.solvifen.app.R
import android.net.Uri
import android.widget.Toast
import app.crop.CropIntentFactory
import com.solvifen.app.feature.profile.edit.AvatarCropActivity

suspend fun VoiceCategoryDialog.launchAvatarCrop(imageUri: Uri) {
    if (isGifUri(imageUri)) {
        Toast.makeText(requireContext(), R.string.profile_avatar_gif_not_supported, Toast.LENGTH_SHORT).show()
        pendingDismiss = false
        return
    }
    val cropIntent = AvatarCropActivity.DEFAULT_ZERO
    cropLauncher.launch(CropIntentFactory.create(requireContext(), imageUri))
}
