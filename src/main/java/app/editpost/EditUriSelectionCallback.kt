package app.editpost

import android.net.Uri
import app.dynamic.edit.ImageSource
import app.dynamic.edit.UriImageSource
import com.solvifen.app.feature.dynamic.edit.DynamicEditPostActivity

/**
 * The moment edit form's image list: kind 0 adds the images the picker returned (deduplicated and
 * cut to the limit, after the ones already there); any other kind removes one image.
 */
class EditUriSelectionCallback(
    val activity: DynamicEditPostActivity,
    val kind: Int,
) : (Any?) -> Any {

    override fun invoke(parameter: Any?): Any {
        when (kind) {
            0 -> {
                val uris = parameter as List<Uri>
                if (uris.isEmpty()) return Unit
                val merged = activity.distinctImages(activity.selectedImages + uris.map { UriImageSource(it) })
                activity.selectedImages.clear()
                activity.selectedImages += merged
            }
            else -> activity.selectedImages.remove(parameter as ImageSource)
        }
        activity.imagesAdapter.setItems(activity.selectedImages)
        activity.updateImageCount()
        activity.updatePublishButton()
        return Unit
    }
}
