/*
 * Handles the two activity results of the room cover flow: kind 0 receives the picked image and
 * passes it to cropPickedCover, and any other kind receives the crop result, shows the cropped
 * bytes in coverView and starts uploadCover. The fragment's coverPending flag locks the picker for
 * the whole pick and crop, and coverChosen locks it once a cover has been accepted.
 */
package cybeza

import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import kotlinx.coroutines.launch

class CoverImageCallback(private val fragment: LantaRenFragment, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                // A null Uri means nothing was picked, so the lock is released and the cover views
                // can launch the picker again.
                val uri = result as Uri? ?: run { fragment.coverPending = false; return }
                fragment.lifecycleScope.launch { fragment.cropPickedCover(uri) }
            }
            else -> {
                val r = result as ActivityResult
                // This is cleared before any early return, so every crop result releases the lock,
                // whether it is accepted or not.
                fragment.coverPending = false
                if (r.resultCode != Activity.RESULT_OK) return
                val data = r.data ?: return
                val bytes = data.getByteArrayExtra("extra_cropped_bytes") ?: return
                val rid = fragment.roomId; val vid = fragment.viewerUserId; if (rid <= 0 || vid <= 0) return
                fragment.coverChosen = true
                Glide.with(fragment.coverView).load(bytes).b().into(fragment.coverView)
                fragment.coverBusy.visibility = View.VISIBLE
                // The application context is captured here because the upload runs in the
                // activity's scope and may outlive the fragment.
                val appCtx = fragment.requireContext().applicationContext
                fragment.requireActivity().lifecycleScope.launch { fragment.uploadCover(bytes, appCtx) }
            }
        }
    }
}
