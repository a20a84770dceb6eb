package app.chat.media

import android.content.Context
import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspend function type run inside a coroutine scope; shows a toast and stops at the first failure
 * instead of throwing. Cancellation is passed on without a toast.
 */
internal class SaveImageCoroutine(
    private val repository: ImageMessageHelper,
    private val uri: Uri,
    private val context: Context,
    private val peerId: Int,
    private val isBurn: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // A rejected image is never copied or sent.
        if (repository.isGifUri(uri)) {
            Toast.makeText(context, 2131886528, Toast.LENGTH_SHORT).show()
            return
        }
        // Pick the cache file extension from the MIME type, defaulting to jpg
        val extension = when (repository.components.contentResolver.getType(uri)) {
            "image/png" -> "png"
            "image/gif" -> "gif"
            "image/webp" -> "webp"
            else -> "jpg"
        }
        // A null result means the copy failed, so there is no file to clean up.
        val result = withContext(Dispatchers.IO) { repository.components.copyUriToTempFile(uri, extension) }
        if (result == null) {
            Toast.makeText(context, 2131886535, Toast.LENGTH_SHORT).show()
            return
        }
        val file = result.file
        val fileName = result.ext
        // Any failure while sizing or sending deletes the cached copy so it is not left behind.
        try {
            val (width, height) = withContext(Dispatchers.IO, ImageSizeCoroutine(file, null) as suspend CoroutineScope.() -> Pair<Int?, Int?>)
            repository.queueImageMessage(peerId, uri.toString(), file, fileName, width, height, isBurn)
        } catch (e: Throwable) {
            if (e !is CancellationException) Toast.makeText(context, 2131886535, Toast.LENGTH_SHORT).show()
            // A failed delete is ignored so the toast is the only outcome.
            try {
                file.delete()
            } catch (e: Exception) {
            }
            if (e is CancellationException) throw e
        }
    }
}
