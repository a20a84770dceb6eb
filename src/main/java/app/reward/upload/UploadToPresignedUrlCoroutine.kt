/*
 * Sends the cropped bytes with their content type to the given URL, adding the presigned upload's
 * headers, or none when those are null.
 */
package app.reward.upload

import app.upload.UploadClient
import com.solvifen.app.core.network.model.PresignedUploadDto

internal suspend fun uploadToPresignedUrl(
    uploadUrl: String,
    cropped: CroppedImage,
    presignedUpload: PresignedUploadDto,
) = UploadClient.upload(uploadUrl, cropped.data, presignedUpload.headers.orEmpty(), cropped.contentType)
