/*
 * Decodes a picked image off the main thread and hands the result to the upload screen. The work
 * runs as CustomRewardUploadCoroutine on Dispatchers.IO and yields a CroppedImage or null. The
 * screen's selection is then cleared, whatever the outcome, so the idle-only click and result
 * paths work again. A null result shows a short toast; otherwise the image becomes the bound
 * preview.
 */
package app.reward.upload

import android.net.Uri
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadCroppedImage(activity: CustomRewardUploadActivity, uri: Uri) {
    @Suppress("UNCHECKED_CAST")
    val image = withContext(Dispatchers.IO, CustomRewardUploadCoroutine(activity, uri, null) as suspend CoroutineScope.() -> CroppedImage?)
    activity.applySelection(null)
    if (image == null) {
        Toast.makeText(activity, R.string.reward_upload_preview_unavailable, Toast.LENGTH_SHORT).show()
    } else {
        activity.bindPreview(image)
    }
}
