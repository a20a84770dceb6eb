/*
 * Reports whether a content URI holds a GIF: a resolver MIME type of image/gif is enough,
 * otherwise the first six bytes must spell a GIF signature, and any error counts as false.
 */
package app.media2

import android.content.Context
import android.net.Uri

internal suspend fun detectGif(context: Context, uri: Uri): Boolean {
    val resolver = context.contentResolver
    val typeIsGif = runCatching { resolver.getType(uri) }.getOrNull() == "image/gif"
    if (typeIsGif) {
        return true
    }
    return runCatching {
        resolver.openInputStream(uri)?.use { stream ->
            val header = ByteArray(6)
            var offset = 0
            // A single read may return fewer bytes than asked, so loop until all six are filled or
            // the stream ends; a shorter stream gives a null signature and false.
            while (offset < header.size) {
                val count = stream.read(header, offset, header.size - offset)
                if (count <= 0) {
                    break
                }
                offset += count
            }
            val signature = if (offset == header.size) header.toString(Charsets.US_ASCII) else null
            signature == "GIF87a" || signature == "GIF89a"
        } ?: false
    }.getOrDefault(false)
}
