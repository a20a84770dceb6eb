package app.voice.profile

import android.widget.Toast
import androidx.core.content.FileProvider
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import java.io.File

/**
 * An action run once its permission is held: [kind] 2 the profile editor takes a picture into a
 * cache file, which its camera result then crops (EditProfileResultHandler 1). Kind 20 runs [target]
 * (the voice room's minimise, once the room's back callback has closed what stood before it).
 */
class ActionInvoker(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 20) {
            (target as () -> Any?).invoke()
            return
        }
        val activity = target as EditProfileActivity
        try {
            val file = File(activity.cacheDir, "profile_camera_${System.currentTimeMillis()}.jpg")
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
            activity.cameraUri = uri
            activity.cameraLauncher.launch(uri)
        } catch (e: Exception) {
            activity.cameraUri = null
            Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
