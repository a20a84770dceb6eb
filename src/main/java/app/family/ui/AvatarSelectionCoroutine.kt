/*
 * Runs a GIF check on the picked image on the IO dispatcher, then either shows a short toast and
 * stops, or launches AvatarCropActivity through avatarPickerLauncher with the image URI and the
 * output and size limits as extras.
 */
package app.family.ui

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Checks the picked image off the main thread, then either rejects it or opens the crop screen.
suspend fun avatarSelectionCoroutine(activity: EditFamilyInfoActivity, uri: Uri) {
                val applicationContext = activity.applicationContext
                val isGif = withContext(Dispatchers.IO) { app.media2.detectGif(applicationContext, uri) }
                // The activity can finish or be destroyed while the IO check runs, so in that case
                // neither the toast nor the launch happens.
                if (activity.isFinishing || activity.isDestroyed) return
                if (isGif) {
                    Toast.makeText(activity, 2131886183, Toast.LENGTH_SHORT).show()
                    return
                }
                val intent = Intent(activity, AvatarCropActivity::class.java)
                intent.putExtra("extra_image_uri", uri.toString())
                intent.putExtra("extra_output_size", 512)
                intent.putExtra("extra_max_bytes", 122880)
                activity.avatarPickerLauncher.launch(intent, null)
}
