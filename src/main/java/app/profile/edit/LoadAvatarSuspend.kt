/*
 * Loads the avatar as a still bitmap on the IO dispatcher: ImageDecoder with HeaderDecodedListener
 * from API 28, decodeOrientedBitmap before that. Any exception becomes null. Back on the calling
 * context, the bitmap goes into the crop view; otherwise the user sees a toast and the screen
 * closes as cancelled.
 */
package app.profile.edit

import android.app.Activity
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AvatarCropActivity.loadAvatar(avatarUri: Uri) {
    val bmp = withContext(Dispatchers.IO) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ImageDecoder.decodeBitmap(
                    ImageDecoder.createSource(contentResolver, avatarUri),
                    HeaderDecodedListener()
                )
            } else {
                decodeOrientedBitmap(avatarUri)
            }
        } catch (ex: Exception) {
            null
        }
    }
    // Decoding can outlast the screen, so nothing is shown and the activity is not finished a
    // second time.
    if (isFinishing || isDestroyed) {
        return
    }
    if (bmp != null) {
        cropView.setImageBitmap(bmp)
        return
    }
    Toast.makeText(
        this@loadAvatar,
        R.string.error_avatar_load,
        Toast.LENGTH_LONG
    ).show()
    // The caller receives RESULT_CANCELED, with no cropped image, when the image cannot be
    // decoded.
    setResult(Activity.RESULT_CANCELED)
    finish()
}
