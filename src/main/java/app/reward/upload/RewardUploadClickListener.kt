/*
 * Handles the upload screen's buttons, with the constructor's mode choosing what a click does.
 * Mode 0 closes the screen. Modes 1 and 2 open the image-only system picker. Mode 3 writes the
 * current preview to the banner preview file and opens HomeBannerPreviewActivity. Any other mode
 * submits the preview as a custom reward. Each mode except 0 acts only while activity.selection is
 * null, and modes 3 and up also need a preview to exist.
 */
package app.reward.upload

import android.content.Intent
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.session2.UserSession2
import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity
import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity
import kotlinx.coroutines.launch

class RewardUploadClickListener(
    private val activity: CustomRewardUploadActivity,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val action = ActivityResultContracts.PickVisualMedia.ImageOnly
        when (mode) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // A non-null selection means a load or upload is already under way, so the click
                // is ignored instead of stacking a second picker.
                if (activity.selection == null) {
                    activity.pickImageLauncher.launch(PickVisualMediaRequest(action))
                }
            }
            2 -> {
                if (activity.selection == null) {
                    activity.pickImageLauncher.launch(PickVisualMediaRequest(action))
                }
            }
            3 -> {
                val preview = activity.preview ?: return
                if (activity.selection == null) {
                    // An unsupported extension throws IllegalArgumentException here, before any
                    // file is written.
                    require(preview.extension in HomeBannerPreviewActivity.SUPPORTED_EXTENSIONS) {
                        "unsupported extension ${preview.extension}"
                    }
                    // The bytes go to disk first, because the preview activity gets only the
                    // extension and must rebuild the file path from it.
                    val file = ClaimScreenUtils.bannerPreviewFile(activity, preview.extension)
                    file.parentFile?.mkdirs()
                    file.writeBytes(preview.data)
                    val previewIntent = Intent(activity, HomeBannerPreviewActivity::class.java)
                        .putExtra("home_banner_preview_extension", preview.extension)
                    activity.requestPermissionLauncher.launch(previewIntent)
                }
            }
            else -> {
                val preview = activity.preview ?: return
                // A missing user id becomes 0, which then fails the userId > 0 check, so no upload
                // starts.
                val userId = UserSession2.getUserId(activity) ?: 0
                if (activity.selection == null && userId > 0 && activity.requestId > 0) {
                    // UPLOADING is set before the coroutine starts, so repeated taps fail the
                    // selection == null check and cannot submit twice.
                    activity.applySelection(UploadSelection.UPLOADING)
                    activity.lifecycleScope.launch {
                        submitCustomReward(activity, userId, preview)
                    }
                }
            }
        }
    }
}
