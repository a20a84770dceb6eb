/*
 * Sends the image for the temporary message tempMessageId. It turns away GIF content, uploads the
 * file, then passes the uploaded URLs to the session's retry send. A rejection or a failed upload
 * marks the temporary message failed, shows a short toast and returns without sending. The GIF
 * check switches threads itself, and the upload runs on Dispatchers.IO.
 */
package app.chat.media2

import android.net.Uri
import android.widget.Toast
import app.chat.message.ImageMessage
import com.solvifen.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendImageCoroutine(
    private val checker: MediaTypeChecker,
    private val uri: Uri,
    private val tempMessageId: Long,
    private val template: ImageMessage,
    private val originalIndex: Int,
) {
    suspend operator fun invoke() {
        val msg = checker.session
        val isGif = checker.isAnimatedGif(uri)
        if (isGif) {
            msg.markMessageFailed(tempMessageId)
            Toast.makeText(msg.context, R.string.gifs_not_auto_sent, Toast.LENGTH_SHORT).show()
            return
        }
        val mimeType = msg.contentResolver.getType(uri)
        // A null or unlisted MIME type falls to jpg, so image/heic content is uploaded with the
        // jpg extension.
        val extension = when (mimeType) {
            "image/gif" -> "gif"
            "image/png" -> "png"
            "image/webp" -> "webp"
            else -> "jpg"
        }
        // A template URL such as " A.GIF " becomes "a.gif" after trim and lowercase, so it is
        // rejected here as well.
        if (
            extension.equals("gif", ignoreCase = true) ||
            template.imageUrl.trim().lowercase().endsWith(".gif")
        ) {
            msg.markMessageFailed(tempMessageId)
            Toast.makeText(msg.context, R.string.gifs_not_auto_sent, Toast.LENGTH_SHORT).show()
            return
        }
        // A null upload result is a failure. The run block returns from invoke, so the retry send
        // below is reached only with a result.
        val result = withContext(Dispatchers.IO) { UploadMediaCoroutine(checker, uri, extension)() } ?: run {
            msg.markMessageFailed(tempMessageId)
            Toast.makeText(msg.context, R.string.file_unable_save, Toast.LENGTH_SHORT).show()
            return
        }
        // originUrl keeps the template's URL, while the thumbnail and full URLs come from the new
        // upload.
        msg.sendImageMessageFileRetry(
            tempMessageId = tempMessageId,
            originalIndex = originalIndex,
            originUrl = template.imageUrl,
            thumbnailUrl = result.thumbnailUrl,
            fullImageUrl = result.fullImageUrl,
            width = template.width,
            height = template.height,
            isBurnPhoto = template.isBurnPhoto,
        )
    }
}
