/*
 * Hands the stored uri and resource string to components.copyUriToTempFile whenever upload runs.
 */
package app.chat.media

import android.net.Uri

class UriFileUploader(
    private val context: ImageMessageHelper,
    private val uri: Uri,
    private val resource: String,
) {
    suspend fun upload() = context.components.copyUriToTempFile(
        uri,
        resource
    )
}
