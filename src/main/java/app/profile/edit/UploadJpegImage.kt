/*
 * Uploads avatar bytes as a JPEG, with a fixed extension and MIME type.
 */
package app.profile.edit

import com.solvifen.app.feature.profile.edit.EditProfileActivity

suspend fun uploadJpegImage(activity: EditProfileActivity, width: Int, height: Int, bytes: ByteArray) =
    activity.uploadAvatar(width, bytes, "jpg", "image/jpeg")
