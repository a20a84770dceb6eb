package app.reward.upload

import app.network.ApiClient
import com.solvifen.app.core.network.model.PresignedUploadDto

// Requests a presigned upload URL for a JPEG image.
suspend fun requestImageUploadUrl(targetId: Int): PresignedUploadDto {
    // Asks the server for a URL fixed to a "jpg" extension and "image" media type for this target.
    return ApiClient.uploadApi.presignUpload(
        userId = targetId,
        ext = "jpg",
        type = "image"
    )
}
