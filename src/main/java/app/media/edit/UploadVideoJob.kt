/*
 * Asks the upload API for a presigned target for this media id as an mp4 video, uploads the file
 * there with the returned headers, and returns the public URL only if every step succeeds; any
 * exception, blank URL or failed upload gives null.
 */
package app.media.edit

import app.network.ApiClient
import app.upload.UploadClient
import com.solvifen.app.core.network.model.PresignedUploadDto
import java.io.File

class UploadVideoJob(private val mediaId: Int, private val file: File) {

    suspend fun run(): String? {
        val presigned: PresignedUploadDto = try {
            ApiClient.uploadApi().presignUpload(mediaId, "mp4", "video")
        } catch (_: Exception) { return null }

        val uploadUrl = presigned.upload_url
        val publicUrl = presigned.public_url
        // Both URLs must be non-blank, since the file goes to one and the caller gets the other.
        if (uploadUrl.isBlank() || publicUrl.isBlank()) return null

        // Upload the file to the presigned URL
        val uploaded = try {
            UploadClient.upload(
                file = file,
                contentType = "video/mp4",
                uploadUrl = uploadUrl,
                headers = presigned.headers ?: emptyMap()
            )
        } catch (_: Exception) { false }

        if (!uploaded) return null

        return publicUrl
    }
}
