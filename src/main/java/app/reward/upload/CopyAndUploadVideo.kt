/*
 * Copies a video the user picked from its content URI into a local file, then uploads that file to
 * the presigned URL with the DTO's headers. The copy must finish before the upload starts, because
 * the upload reads the same file.
 */
package app.reward.upload

import app.upload.UploadClient
import com.solvifen.app.core.network.model.PresignedUploadDto
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CopyAndUploadVideo {

    private val activity: CustomRequestFormActivity
    private val source: SelectedVideo
    private val uploadDto: PresignedUploadDto
    private val file: File

    constructor(
        activity: CustomRequestFormActivity,
        source: SelectedVideo,
        uploadDto: PresignedUploadDto,
        file: File
    ) {
        this.activity = activity
        this.source = source
        this.uploadDto = uploadDto
        this.file = file
    }

    // Copies the selected video into the local file, then uploads it to the presigned URL.
    suspend fun copyAndUpload(): Boolean? {
        // If the resolver returns no stream, the call returns null before any file is written or
        // any upload is attempted.
        val inputStream = activity.contentResolver.openInputStream(source.uri) ?: return null

        inputStream.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }

        val uploadUrl = uploadDto.upload_url
        // Missing headers become an empty map, so the upload is still given a map.
        val headers = uploadDto.headers ?: emptyMap()

        return withContext(Dispatchers.IO) {
            UploadClient.upload(file, "video/mp4", uploadUrl, headers)
        }
    }
}
