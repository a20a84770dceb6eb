/*
 * Requests a presigned upload for an mp4 video, passing the given value through unchanged.
 */
package app.reward.upload

import app.network.ApiClient

internal suspend fun mp4VideoCoroutine(value: Int) =
    ApiClient.uploadApi().presignUpload(value, "mp4", "video")
