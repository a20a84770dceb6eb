/*
 * Reads a picked image on the IO dispatcher and accepts it only if its bytes start with a GIF
 * signature. It then compresses the image to WebP, or with the GIF compressor if that returns
 * null, and rejects results over the activity's size limit. A result that passes is previewed in
 * the avatar view, and its bytes and format are stored on the activity for a later upload. The
 * activity is checked after each suspension, so no toast or view update runs on a finishing
 * screen.
 */
package app.profile.edit

import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadProfileImage(activity: EditProfileActivity, uri: Uri) {
    val gifBytes = withContext(Dispatchers.IO) {
        val mimeType = runCatching { activity.contentResolver.getType(uri) }.getOrNull()
        // An unknown MIME type still gets a byte check; any other known type yields null and the
        // error toast.
        if (mimeType == null || mimeType == "image/gif") {
            val bytes = runCatching {
                activity.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            }.getOrNull()
            if (bytes != null && bytes.size >= 6) {
                val header = runCatching { String(bytes, 0, 6, Charsets.US_ASCII) }.getOrNull()
                // The first six bytes must read GIF87a or GIF89a; a shorter or unreadable stream
                // also yields null.
                if (header == "GIF87a" || header == "GIF89a") bytes else null
            } else null
        } else null
    }

    if (activity.isFinishing || activity.isDestroyed) return
    if (gifBytes == null) {
        Toast.makeText(activity, R.string.rp_avatar_error_gif, Toast.LENGTH_SHORT).show()
        return
    }

    var compressedBytes = withContext(Dispatchers.Default) { app.image.WebpCompressor.compress(gifBytes) }
    var resultFormat = if (compressedBytes != null) ImageFormat.WEBP else ImageFormat.GIF
    if (compressedBytes == null) {
        compressedBytes = withContext(Dispatchers.Default) { app.image.GifAvatarCompressor.compress(gifBytes) }
        resultFormat = ImageFormat.GIF
    }

    val finalCompressed = compressedBytes
    if (activity.isFinishing || activity.isDestroyed) return
    if (finalCompressed.size > activity.maxAvatarBytes) {
        Toast.makeText(activity, R.string.rp_image_too_large, Toast.LENGTH_SHORT).show()
        return
    }

    // Below API 28 a WebP result is previewed from the original GIF bytes.
    val previewBytes = if (resultFormat == ImageFormat.WEBP && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        gifBytes
    } else {
        finalCompressed
    }
    Glide.with(activity).load(previewBytes).dontTransform().into(activity.binding.avatarImage)
    activity.avatarBytes = finalCompressed
    activity.imageFormat = resultFormat
    activity.refreshPhotoUi()
}
