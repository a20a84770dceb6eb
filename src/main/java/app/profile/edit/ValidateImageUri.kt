/*
 * Checks a picked image for GIF content off the main thread; a GIF is rejected with a toast, and
 * anything else goes to cropping.
 */
package app.profile.edit

import android.net.Uri
import android.widget.Toast
import app.media2.detectGif
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun validateImageUri(activity: EditProfileActivity, uri: Uri) {
    val appContext = activity.applicationContext
    val isGif = withContext(Dispatchers.IO) { detectGif(appContext, uri) }
    // Skips both outcomes if the screen closed during the check.
    if (activity.isFinishing || activity.isDestroyed) return
    if (isGif) {
        Toast.makeText(activity, R.string.rp_avatar_gif_not_allowed, Toast.LENGTH_SHORT).show()
    } else {
        activity.launchCrop(uri)
    }
}
