package app.chat.media2

import android.net.Uri

/** Uploads the image at [uri] with the given file extension through the session's uploader. */
class UploadMediaCoroutine(
    private val holder: MediaTypeChecker,
    private val uri: Uri,
    private val mimeType: String,
) {
    /**
     * Runs on the caller's dispatcher; SendImageCoroutine wraps the call in Dispatchers.IO. A null
     * result is treated as a failed upload.
     */
    suspend operator fun invoke() =
        holder.session.uploader(uri, mimeType)
}
