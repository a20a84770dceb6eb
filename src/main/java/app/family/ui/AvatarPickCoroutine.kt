/*
 * Checks off the main thread whether the picked image is a GIF. A GIF is rejected with a short
 * toast. Any other image opens the crop screen through the activity's launcher, with the image
 * URI, output size and byte limit passed as extras.
 */
package app.family.ui

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.media2.detectGif
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CreateFamilyActivity.avatarPickCoroutine(imageUri: Uri) {
        val isGif = withContext(Dispatchers.IO) { detectGif(applicationContext, imageUri) }
        // Detection can outlast the activity, so the toast and launch are skipped once it is
        // finishing or destroyed.
        if (isFinishing || isDestroyed) return
        if (isGif) {
            Toast.makeText(this, R.string.create_family_cover_gif_not_allowed, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, AvatarCropActivity::class.java).apply {
            putExtra("extra_image_uri", imageUri.toString())
            putExtra("extra_output_size", 512)
            putExtra("extra_max_bytes", 122880)
        }
        createFamilyLauncher.launch(intent, null)
    }
