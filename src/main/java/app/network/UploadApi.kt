package app.network

import com.solvifen.app.core.network.model.PresignedUploadDto
import com.solvifen.app.core.network.model.UploadedObjectDto
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Upload endpoint: returns a presigned URL that the file is then sent to directly, with the
 * storage key and public URL it will have; or takes the file itself as a multipart form.
 */
interface UploadApi {
    @POST("uploads/presign")
    suspend fun presignUpload(
        @Query("user_id") userId: Int,
        @Query("ext") ext: String,
        @Query("type") type: String,
    ): PresignedUploadDto

    @Multipart
    @POST("uploads")
    suspend fun uploadDirect(
        @Query("user_id") userId: Int,
        @Query("type") type: String,
        @Part file: MultipartBody.Part,
    ): UploadedObjectDto
}
