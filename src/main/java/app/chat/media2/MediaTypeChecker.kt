/*
 * Detects whether content at a URI is a GIF by trying three checks in order and stopping at the
 * first match: the MIME type the resolver reports, the extension of the display name, then the
 * first six bytes of the stream. The name query and the stream read run on Dispatchers.IO. The
 * send coroutines also read the held session directly.
 */
package app.chat.media2

import android.net.Uri
import android.provider.OpenableColumns
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Holds the [MessageSendDeps] used by the chat send coroutines and detects GIF media. */
class MediaTypeChecker(internal val session: MessageSendDeps) {
    suspend fun isAnimatedGif(uri: Uri): Boolean {
        if (session.contentResolver.getType(uri) == "image/gif") return true
        val fromName = withContext(Dispatchers.IO) { displayName(uri) }
            ?.trim()
            ?.lowercase()
            ?.endsWith(".gif") == true
        if (fromName) return true
        return withContext(Dispatchers.IO) { fileHasGifHeader(uri) }
    }

    private fun displayName(uri: Uri): String? =
        session.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                // Index 0 is DISPLAY_NAME, because it is the only column in the projection.
                cursor.getString(0)
            }

    /** Checks the first bytes of the content for a GIF87a or GIF89a signature. */
    private fun fileHasGifHeader(uri: Uri): Boolean {
        val header = ByteArray(6)
        // A stream that can't be opened counts as not a GIF, and a read that returns fewer than
        // six bytes is rejected below.
        val read = session.contentResolver.openInputStream(uri)?.use { input -> input.read(header) } ?: return false
        if (read < header.size) return false
        val signature = String(header, Charsets.US_ASCII)
        return signature == "GIF87a" || signature == "GIF89a"
    }
}
