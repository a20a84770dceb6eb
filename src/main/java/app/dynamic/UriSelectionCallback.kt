/*
 * Acts as a plain function of one untyped argument so the grid and picker can call into the
 * create-post activity; both kinds return Unit.
 */
package app.dynamic

import android.net.Uri
import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity

/**
 * Kind 0 removes a selected image; any other kind queues picked images for cropping.
 */
class UriSelectionCallback(
    val activity: DynamicCreatePostActivity,
    val kind: Int,
) : (Any?) -> Any {

    override fun invoke(parameter: Any?): Any = when (kind) {
        0 -> {
            val uri = parameter as Uri
            activity.selectedImages.remove(uri)
            // The activity's list is passed as it stands, and the adapter copies it and diffs the
            // grid.
            activity.imagesAdapter.setItems(activity.selectedImages)
            activity.updateImageCount()
            Unit
        }
        else -> {
            val uris = parameter as List<Uri>
            if (uris.isNotEmpty()) {
                // Only free slots are filled. For example, maxImages 9 with 7 selected queues the
                // first 2 picked uris. Cropping starts only when at least one slot is free.
                val remaining = activity.maxImages - activity.selectedImages.size
                if (remaining > 0) {
                    activity.cropQueue.addAll(uris.take(remaining))
                    activity.launchCrop()
                }
            }
            Unit
        }
    }
}
