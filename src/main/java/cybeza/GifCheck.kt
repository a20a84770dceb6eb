/*
 * Decides whether a content URI is a GIF, first by its display name, then by its six-byte file
 * header.
 */
package cybeza

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import java.util.Locale

internal suspend fun isGifUri(resolver: ContentResolver, uri: Uri): Boolean {
    val displayName = runCatching {
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }.getOrNull()
    // A name such as "Photo.GIF " matches after trimming and lowercasing.
    if (!displayName.isNullOrBlank() && displayName.trim().lowercase(Locale.ROOT).endsWith(".gif")) {
        return true
    }
    // A null stream or any open or read error yields false.
    return runCatching {
        resolver.openInputStream(uri)?.use { stream ->
            val header = ByteArray(6)
            val read = stream.read(header)
            // If one read returns fewer than six bytes, the file is treated as not a GIF.
            if (read < 6) return@use false
            val sig = String(header, Charsets.UTF_8)
            sig == "GIF87a" || sig == "GIF89a"
        } ?: false
    }.getOrDefault(false)
}
