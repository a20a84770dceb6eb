package app.network

import com.solvifen.app.core.network.model.PresignedUploadDto
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Upload endpoint: returns a presigned URL that the file is then sent to directly, with the
 * storage key and public URL it will have.
 */
interface UploadApi {
    @POST("uploads/presign")
    suspend fun presignUpload(
        @Query("user_id") userId: Int,
        @Query("ext") ext: String,
        @Query("type") type: String,
    ): PresignedUploadDto
}
