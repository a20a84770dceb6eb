/*
 * Receives the upload screen's activity results and window insets, with mode choosing which
 * launcher the callback serves. Mode 0 takes the picked image Uri. A banner goes to the crop
 * screen, and any other image is loaded straight into the preview. Mode 1 takes the crop result,
 * saves it as a jpg banner preview file and opens the banner preview. Any other mode takes the
 * preview screen's answer: it either picks again or reads the saved file back into the preview.
 * The banner preview file is the state shared by these steps, written before the preview opens and
 * read after it returns.
 */
package app.reward.upload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity
import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity
import kotlinx.coroutines.launch

class RewardUploadResultHandler(
    private val activity: CustomRewardUploadActivity,
    private val mode: Int,
) : ActivityResultCallback<Any?>, OnApplyWindowInsetsListener {

    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                // A cancelled picker delivers null, and that result is dropped.
                val uri = result as Uri?
                if (uri != null) {
                    // Banners are cropped to a fixed 1200×410 output of at most 200 × 1024 =
                    // 204800 bytes and quality no lower than 50, while other kinds skip cropping.
                    if (activity.look.kind == RewardKind.BANNER) {
                        val intent = Intent(activity, AvatarCropActivity::class.java).apply {
                            putExtra("extra_image_uri", uri.toString())
                            putExtra("extra_output_width", 1200)
                            putExtra("extra_output_height", 410)
                            putExtra("extra_max_bytes", 200 * 1024)
                            putExtra("extra_min_quality", 50)
                        }
                        activity.pickGalleryLauncher.launch(intent)
                    } else {
                        // PREPARING marks the screen busy until loadCroppedImage clears it with
                        // applySelection(null).
                        activity.applySelection(UploadSelection.PREPARING)
                        activity.lifecycleScope.launch { loadCroppedImage(activity, uri) }
                    }
                }
            }
            1 -> {
                // The crop screen returns its output as a byte array extra, not as a file or Uri.
                val result2 = result as ActivityResult
                val croppedBytes = result2.data?.getByteArrayExtra("extra_cropped_bytes")
                // A cancelled crop, missing or empty bytes, or a busy screen each leave nothing
                // written and no preview opened.
                if (
                    result2.resultCode == Activity.RESULT_OK &&
                    croppedBytes != null &&
                    croppedBytes.isNotEmpty() &&
                    activity.selection == null
                ) {
                    // The crop output is always saved under the jpg extension, whatever format was
                    // picked.
                    val extension = "jpg"
                    require(extension in HomeBannerPreviewActivity.SUPPORTED_EXTENSIONS) {
                        "unsupported extension $extension"
                    }
                    val file = ClaimScreenUtils.bannerPreviewFile(activity, extension)
                    file.parentFile?.mkdirs()
                    file.writeBytes(croppedBytes)
                    val previewIntent = Intent(activity, HomeBannerPreviewActivity::class.java)
                        .putExtra("home_banner_preview_extension", extension)
                    activity.requestPermissionLauncher.launch(previewIntent)
                }
            }
            else -> {
                val photoResult = result as ActivityResult
                // Any result code other than 2 or RESULT_OK, such as RESULT_CANCELED, is ignored.
                when (photoResult.resultCode) {
                    // The preview asked for another image to be picked.
                    2 ->
                        if (activity.selection == null) {
                            activity.pickImageLauncher.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                            )
                        }
                    Activity.RESULT_OK -> {
                        // The returned extension must be a supported one, or the file is not read
                        // at all.
                        val extension = photoResult.data?.getStringExtra("home_banner_preview_extension")
                            ?.takeIf { it in HomeBannerPreviewActivity.SUPPORTED_EXTENSIONS }
                        // A read failure becomes null through runCatching, and an empty file is
                        // treated the same way, so neither binds a preview.
                        val body = extension?.let { runCatching { ClaimScreenUtils.bannerPreviewFile(activity, it).readBytes() }.getOrNull() }
                        val bytes = body?.takeIf { it.isNotEmpty() }
                        if (extension != null && bytes != null) {
                            // Any supported extension other than gif, png or webp is sent as
                            // image/jpeg.
                            val contentType = when (extension) {
                                "gif" -> "image/gif"
                                "png" -> "image/png"
                                "webp" -> "image/webp"
                                else -> "image/jpeg"
                            }
                            activity.bindPreview(
                                CroppedImage(extension, contentType, bytes),
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Pads the top section by the status bar and the header row by the larger of the navigation
     * bar and keyboard.
     */
    override fun onApplyWindowInsets(
        view: View,
        android: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val statusBars = android.getInsets(WindowInsetsCompat.Type.statusBars())
        val top = statusBars.top
        val bottom = android.getInsets(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime()).bottom
        val binding = activity.binding
        // The first call caches the view's own padding in unusedWidth, and later calls add insets
        // to that cached base. With a base of 16 and a top inset of 24, the padding becomes 40; a
        // later inset of 30 gives 46, not 70.
        binding.sectionFour.updatePadding(top = (activity.unusedWidth ?: binding.sectionFour.paddingTop.also { activity.unusedWidth = it }) + top)
        binding.headerRow.updatePadding(bottom = (activity.unusedHeight ?: binding.headerRow.paddingBottom.also { activity.unusedHeight = it }) + bottom)
        return android
    }
}
