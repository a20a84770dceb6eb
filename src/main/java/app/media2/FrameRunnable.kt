package app.media2

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import id.ValueHolder

/**
 * Opens one of a moment form's media pickers ([ValueHolder] kind 25) for images: kind 0 the
 * multi-image picker, any other kind the single-image one. Launching throws
 * ActivityNotFoundException when no app handles the picker; the forms then try the next one.
 */
class FrameRunnable(
    private val pickers: ValueHolder,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val launcher = if (kind == 0) pickers.first else pickers.second
        @Suppress("UNCHECKED_CAST")
        (launcher as ActivityResultLauncher<PickVisualMediaRequest>).launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
        )
    }
}
