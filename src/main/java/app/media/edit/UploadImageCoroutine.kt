/*
 * Uploads an image in three steps: compresses it on the IO dispatcher (maxDimension 1600, quality
 * 82), requests a presigned upload for targetId, then sends the bytes with the returned headers.
 * Returns the public URL, or null when compression yields nothing, presigning throws or the upload
 * fails.
 */
package app.media.edit

import android.net.Uri
import app.upload.ImageCompressor
import app.upload.UploadClient
import app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ReportRepository.uploadImage(imageUri: Uri, targetId: Int): String? {
    val cr = context.contentResolver
    val prepared = withContext(Dispatchers.IO) {
        ImageCompressor.compress(cr, imageUri, maxDimension = 1600, jpegQuality = 82)
    } ?: return null

    val presigned = try {
        ApiClient.uploadApi.presignUpload(targetId, prepared.ext, "image")
    } catch (e: Exception) {
        return null
    }

    val ok = try {
        UploadClient.upload(
            url = presigned.upload_url,
            bytes = prepared.bytes,
            headers = presigned.headers ?: emptyMap(),
            contentType = prepared.contentType,
        )
    } catch (e: Exception) {
        false
    }

    return if (ok) presigned.public_url else null
}
