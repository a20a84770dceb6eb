/*
 * Requests a presigned upload for the reward, passing the cropped image's extension and the kind
 * "image".
 */
package app.reward.upload

import app.network.ApiClient
import com.solvifen.app.core.network.model.PresignedUploadDto

private suspend fun uploadImage(rewardId: Int, cropped: CroppedImage): PresignedUploadDto =
    ApiClient.uploadApi().presignUpload(rewardId, cropped.extension, "image")
