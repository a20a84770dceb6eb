/*
 * Copies a local image file out of the app, either into the shared Pictures/Brightcast gallery
 * through MediaStore or into a cache subfolder exposed by a FileProvider URI for sharing. The
 * gallery path inserts a pending row first, streams the bytes into it, and only then clears the
 * pending flag.
 */
package app.media2

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

fun saveImageToGallery(context: Context, sourceFile: File, displayName: String, mimeType: String): GallerySaveResult {
    val resolver = context.contentResolver
    val metadata = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/Brightcast")
        // IS_PENDING keeps the new row hidden from other apps while its bytes are still being
        // written.
        put(MediaStore.Images.Media.IS_PENDING, 1)
    }
    val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, metadata) ?: return GallerySaveFailed
    try {
        resolver.openOutputStream(imageUri)?.use { output ->
            sourceFile.inputStream().use { input ->
                input.copyTo(output)
            }
        } ?: return GallerySaveFailed
    } catch (exception: Exception) {
        // Remove the half-written row so no empty gallery entry remains, then rethrow so the
        // caller sees the failure.
        runCatching { resolver.delete(imageUri, null, null) }
        throw exception
    }
    // Reuse the same values object so the update touches only the pending flag.
    metadata.clear()
    metadata.put(MediaStore.Images.Media.IS_PENDING, 0)
    resolver.update(imageUri, metadata, null, null)
    return GallerySaveSucceeded
}

fun copyToShareCache(context: Context, sourceFile: File, fileName: String, mimeType: String): SharedImage {
    val shareDirectory = File(context.cacheDir, "shared_images").apply { mkdirs() }
    // A cached file with the same name is overwritten.
    val cacheFile = File(shareDirectory, fileName)
    sourceFile.inputStream().use { input ->
        cacheFile.outputStream().use { output ->
            input.copyTo(output)
        }
    }
    // getUriForFile throws unless this authority matches a FileProvider declared in the manifest.
    val authority = "${context.packageName}.fileprovider"
    val uri = FileProvider.getUriForFile(context, authority, cacheFile)
    return SharedImage(uri = uri, mimeType = mimeType)
}
