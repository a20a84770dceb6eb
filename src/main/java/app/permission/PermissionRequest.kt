package app.permission

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.media.edit.PickedMedia

/**
 * The report sheet's media picker (the system photo picker, which needs no storage permission):
 * [onPicked] receives what was chosen, videos marked. Built with the fragment, before it is created.
 */
class PermissionRequest(private val fragment: Fragment, private val onPicked: (List<PickedMedia>) -> Unit) {
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(MAX_ITEMS)) { uris ->
        if (uris.isNotEmpty()) onPicked(uris.map { PickedMedia(it, isVideo(it)) })
    }

    /** Opens the picker for photos, a video or both, as [photoSlots] and [videoSlots] allow; nothing when both are full. */
    fun launch(photoSlots: Int, videoSlots: Int) {
        val type = when {
            photoSlots > 0 && videoSlots > 0 -> ActivityResultContracts.PickVisualMedia.ImageAndVideo
            photoSlots > 0 -> ActivityResultContracts.PickVisualMedia.ImageOnly
            videoSlots > 0 -> ActivityResultContracts.PickVisualMedia.VideoOnly
            else -> return
        }
        launcher.launch(PickVisualMediaRequest.Builder().setMediaType(type).build())
    }

    private fun isVideo(uri: Uri): Boolean =
        fragment.requireContext().contentResolver.getType(uri)?.startsWith("video/") == true

    private companion object {
        /** The report takes three photos and one video. */
        const val MAX_ITEMS = 4
    }
}
