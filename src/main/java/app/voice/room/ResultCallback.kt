/*
 * Handles the results of two activity launches for LantaRenFragment, and kind chooses which one.
 * Kind 0 receives cropped image bytes, stores them on the fragment, restarts the upload coroutine
 * and refreshes the preview. Any other kind receives a picked Uri and starts the crop step, or
 * clears pendingDismiss when nothing was picked.
 */
package app.voice.room

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.session2.UserSession2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResultCallback(
    private val host: LantaRenFragment,
    private val kind: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val fragment = host
                val activityResult = result as ActivityResult
                // Cleared before the result code is checked, so a cancelled crop clears it too.
                fragment.pendingDismiss = false
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data = activityResult.data
                    // A missing intent and a missing extra both leave bytes null, and then nothing
                    // else on the fragment changes.
                    val bytes = if (data != null)
                        data.getByteArrayExtra(
                            "extra_cropped_bytes"
                        ) else null
                    if (bytes != null) {
                        fragment.pickedImageBytes = bytes
                        fragment.hasPickedImage = true
                        // Cancels any earlier upload so that only the latest picked image is sent.
                        fragment.scope?.cancel()
                        val uid = UserSession2.getUserId(fragment.requireContext())
                        // Without a user id the image is still stored and previewed, but no upload
                        // starts.
                        if (uid != null) {
                            val api = fragment.uploadApi
                            fragment.scope = fragment.lifecycleScope.launch(
                                Dispatchers.IO,
                                block = AmountBreakdown(api, uid, bytes)
                            )
                        }
                        fragment.bindPreview(true)
                    }
                }
            }
            else -> {
                val fragment = host
                val uri = result as Uri?
                if (uri == null)
                    fragment.pendingDismiss = false
                else fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = AvatarCropLauncher(fragment, uri)
                )
            }
        }
    }
}
