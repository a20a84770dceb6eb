package app.profile.edit

import com.solvifen.app.feature.profile.edit.EditProfileActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Uploads the edit screen's new photos at once: the avatar [cover] in the format the screen picked
 * it in, and each album slot of [albums] that holds bytes (JPEG). Gives their upload keys, null where
 * nothing was sent or an upload failed (the save then stops).
 */
class UploadAlbumPhotos(
    private val cover: ByteArray?,
    private val albums: Array<ByteArray?>,
    private val activity: EditProfileActivity,
    private val userId: Int,
) {
    suspend fun upload(): Pair<String?, Array<String?>> = coroutineScope {
        val format = activity.imageFormat
        val coverKey = async { cover?.let { activity.uploadAvatar(userId, it, format.extension, format.mimeType) } }
        val albumKeys = albums.map { bytes ->
            async { bytes?.let { activity.uploadAvatar(userId, it, ImageFormat.JPEG.extension, ImageFormat.JPEG.mimeType) } }
        }
        Pair(coverKey.await(), albumKeys.map { it.await() }.toTypedArray())
    }
}
