/*
 * Checks off the main thread whether the picked URI is a GIF, then rejects GIFs with a toast or
 * logs the pick and opens the crop screen.
 */
package app.onboarding

import android.net.Uri
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import cybeza.isGifUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles avatar picking from the device gallery (or file picker).
 */
suspend fun CompleteProfileActivity.pickAvatarFromGallery(uri: Uri) {
    val appCtx = applicationContext
    val isGif = withContext(Dispatchers.IO) { isGifUri(appCtx.contentResolver, uri) }
    // The activity can finish while the IO check runs, so nothing is shown or launched on a
    // closing activity.
    if (isFinishing || isDestroyed) return
    if (isGif) {
        Toast.makeText(this, R.string.profile_gif_avatar_not_allowed, Toast.LENGTH_SHORT).show()
    } else {
        OnboardingLog.log(AnalyticsCategory.UI, "avatar.pick.opened.crop", mapOf("source" to "gallery"))
        cropAvatarLauncher.launch(AvatarCropActivity.newIntent(this, uri))
    }
}
