/*
 * Compresses the cropped bitmap on the Default dispatcher, then, back on the caller's context,
 * returns the bytes under "extra_cropped_bytes" with RESULT_OK and finishes the activity.
 */
package app.profile.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在后台压缩裁剪结果，把字节作为页面结果返回并关闭页面。 */
class AvatarCropResultJob(
    val activity: AvatarCropActivity,
    val bitmap: Bitmap
) {

    suspend fun run() {
        val resultBytes = withContext(Dispatchers.Default) { compressAvatar(activity, bitmap) }
        val intent = Intent().apply { putExtra("extra_cropped_bytes", resultBytes) }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
