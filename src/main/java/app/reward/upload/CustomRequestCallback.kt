/*
 * Handles results from the custom request form's pickers and crop screen, and pads its layout
 * around system bars. The constructor's kind picks the branch: 1 passes a picked video Uri to
 * CustomRequestVideoLoader, 2 sends a picked image Uri to AvatarCropActivity, and any other value
 * shows the returned cropped bytes as a preview. The inset listener keeps the base paddings in the
 * activity's pendingMessageId and pendingTitleId across calls.
 */
package app.reward.upload

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity
import kotlinx.coroutines.launch

internal class CustomRequestCallback(
    private val activity: CustomRequestFormActivity,
    private val kind: Int,
) : OnApplyWindowInsetsListener, ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        val activity = activity
        // Each branch casts result, so kinds 1 and 2 need a Uri or null and any other kind needs
        // an ActivityResult, or a ClassCastException is thrown.
        when (kind) {
            1 -> {
                val uri = result as Uri?
                if (uri == null) return
                // The loader runs in the activity's lifecycleScope, so it is cancelled when the
                // activity is destroyed.
                activity.lifecycleScope.launch { CustomRequestVideoLoader(activity, uri).load() }
            }
            2 -> {
                val uri = result as Uri?
                if (uri == null) return
                // The crop screen gets the Uri as a string, an output size of 512 and a cap of 400
                // * 1024 = 409,600 bytes.
                val intent = Intent(activity, AvatarCropActivity::class.java)
                    .putExtra("extra_image_uri", uri.toString())
                    .putExtra("extra_output_size", 512)
                    .putExtra("extra_max_bytes", 400 * 1024)
                activity.photoPicker.launch(intent)
            }
            else -> {
                val activityResult = result as ActivityResult
                // A cancelled crop, or missing or empty bytes, returns before any field or view
                // changes, so the earlier preview stays.
                if (activityResult.resultCode != RESULT_OK) return
                val bytes = activityResult.data?.getByteArrayExtra("extra_cropped_bytes")
                if (bytes == null || bytes.isEmpty()) return
                activity.videoBytes = bytes
                activity.binding.iconShare.visibility = View.GONE
                activity.binding.previewImage.visibility = View.VISIBLE
                Glide.with(activity.binding.previewImage)
                    .load(bytes)
                    .centerCrop()
                    .into(activity.binding.previewImage)
                activity.binding.titleText.setText(R.string.create_request)
                activity.binding.iconMore.setImageResource(R.drawable.ic_arrow_left)
                activity.updateTitleCounter()
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = activity
        val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val bottomInset = insets.getInsets(
            WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime(),
        ).bottom
        // The original paddings are stored once so the insets are not added repeatedly.
        val baseTop = activity.pendingMessageId
            ?: activity.binding.scrollRoot.paddingTop.also { activity.pendingMessageId = it }
        // With a base top of 16 px and a 24 px status bar the padding becomes 40 px, and later
        // calls keep it at 40 instead of growing.
        activity.binding.scrollRoot.setPadding(
            activity.binding.scrollRoot.paddingLeft,
            baseTop + topInset,
            activity.binding.scrollRoot.paddingRight,
            activity.binding.scrollRoot.paddingBottom,
        )
        val baseBottom = activity.pendingTitleId
            ?: activity.binding.toolbarRow.paddingBottom.also { activity.pendingTitleId = it }
        activity.binding.toolbarRow.setPadding(
            activity.binding.toolbarRow.paddingLeft,
            activity.binding.toolbarRow.paddingTop,
            activity.binding.toolbarRow.paddingRight,
            baseBottom + bottomInset,
        )
        return insets
    }
}
