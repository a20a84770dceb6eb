/*
 * Uploads avatar bytes using the extension and MIME type of the activity's current image format.
 */
package app.profile.edit

import com.solvifen.app.feature.profile.edit.EditProfileActivity

suspend fun uploadImageBytes(activity: EditProfileActivity, width: Int, bytes: ByteArray) =
    activity.imageFormat.let { format ->
        activity.uploadAvatar(width, bytes, format.extension, format.mimeType)
    }
