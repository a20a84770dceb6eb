/*
 * Lists the caller's special ID licences, and checks or activates a special ID. Check and activate
 * send an untyped map body, so the keys sent are set entirely by the caller.
 */
package app.network

import com.solvifen.app.core.network.model.ActivateSpecialIdResponseDto
import com.solvifen.app.core.network.model.SpecialIdAvailabilityResponseDto
import com.solvifen.app.core.network.model.SpecialIdLicenseListResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

internal interface SpecialIdApi {
    @GET("special-id/my")
    suspend fun getMySpecialIds(): SpecialIdLicenseListResponseDto

    @POST("special-id/check")
    suspend fun checkSpecialId(
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): SpecialIdAvailabilityResponseDto

    @POST("special-id/activate")
    suspend fun activateSpecialId(
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): ActivateSpecialIdResponseDto
}
