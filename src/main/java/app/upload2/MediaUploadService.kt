/*
 * Prepares picked media for upload and sends it. stageMedia copies the content into the cache
 * directory, compressing image types first and falling back to a raw byte copy. uploadFile tries a
 * presigned upload; if that throws or reports failure, it falls back to a direct multipart upload.
 * uploadPublicUrl and uploadKey each take one field from uploadFile's result, and caught
 * exceptions come back as null.
 */
package app.upload2

import android.net.Uri
import app.upload.FileUploadCall
import app.upload.ImageCompressor
import com.solvifen.app.core.network.model.UploadedObjectDto
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class MediaUploadService(private val deps: Deps) {

    suspend fun stageMedia(uri: Uri, mediaType: String): StagedMedia? {
        return try {
            val normalizedType = mediaType.lowercase()
            // Only the six listed image extensions get a compressor. Any other type, or a
            // compressor that returns null, goes to the raw copy below.
            val compressor = when (normalizedType) {
                "jpg", "jpeg", "webp", "heic", "heif", "png" -> suspend { ImageCompressor.compress(deps.contentResolver, uri, 1280, 80) }
                else -> null
            }
            if (compressor != null) {
                val result = withContext(Dispatchers.IO) { compressor() }
                if (result != null) {
                    // Named with the compressor's own extension, which can differ from mediaType.
                    val file = File(deps.cacheDir, "c2c_image_${System.currentTimeMillis()}.${result.ext}")
                    withContext(Dispatchers.IO) { file.writeBytes(result.bytes) }
                    return StagedMedia(file, result.ext)
                }
            }
            // Fallback: copy raw bytes
            val file = File(deps.cacheDir, "c2c_image_${System.currentTimeMillis()}.$mediaType")
            // A null stream returns before the output file is created.
            val input = deps.contentResolver.openInputStream(uri) ?: return null
            input.use { `in` ->
                FileOutputStream(file).use { out ->
                    `in`.copyTo(out)
                }
            }
            StagedMedia(file, mediaType)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun uploadFile(kind: Int, file: File, mediaType: String): UploadedObjectDto? {
        val extension = mediaType.lowercase()
        // Only m4a and mp3 count as audio. Every other extension, unknown ones included, is sent
        // as an image, with image/jpeg unless it is png, gif or webp.
        val resourceType = if (extension == "m4a" || extension == "mp3") "audio" else "image"
        val mimeType = when (extension) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "m4a" -> "audio/mp4"
            "mp3" -> "audio/mpeg"
            else -> "image/jpeg"
        }
        // Presigned upload
        try {
            // The presign request gets the original mediaType, not the lowercased extension.
            val presign = deps.uploadApi.presignUpload(kind, mediaType, resourceType)
            val headers = presign.headers ?: emptyMap()
            val uploaded = withContext(Dispatchers.IO) { FileUploadCall(file, mimeType, presign.upload_url, headers).upload() }
            // A false result from upload() falls through to the multipart path, just as an
            // exception does.
            if (uploaded) return UploadedObjectDto(key = presign.key, public_url = presign.public_url)
        } catch (e: Exception) { }
        // Fallback: multipart upload
        return try {
            val body = file.asRequestBody(mimeType.toMediaType())
            val part = MultipartBody.Part.createFormData("file", file.name, body)
            deps.uploadApi.uploadDirect(kind, resourceType, part)
        } catch (e: Exception) { null }
    }

    suspend fun uploadPublicUrl(kind: Int, file: File, mediaType: String): String? {
        // A missing or blank public_url yields null.
        return uploadFile(kind, file, mediaType)?.public_url?.takeIf { it.isNotBlank() }
    }

    suspend fun uploadKey(kind: Int, file: File, mediaType: String): String? {
        return uploadFile(kind, file, mediaType)?.key
    }
}
