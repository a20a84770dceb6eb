/*
 * Declares Retrofit endpoints for CP cards: read the catalog, buy a catalog item, send a request
 * from an owned card, and respond to a received request. Each of the last three is addressed by an
 * Int path id.
 */
package app.network

import com.solvifen.app.core.network.model.CpCatalogResponseDto
import com.solvifen.app.core.network.model.PurchaseCpCardResponseDto
import com.solvifen.app.core.network.model.RespondCpRequestRequestDto
import com.solvifen.app.core.network.model.RespondCpRequestResponseDto
import com.solvifen.app.core.network.model.SendCpRequestRequestDto
import com.solvifen.app.core.network.model.SendCpRequestResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CpApi {
    @GET("cp/catalog")
    suspend fun getCpCatalog(): CpCatalogResponseDto

    @POST("cp/catalog/{catalogId}/purchase")
    suspend fun purchaseCpCard(
        @Path("catalogId") catalogId: Int,
        @Body body: @JvmSuppressWildcards Map<String, Any> = emptyMap()
    ): PurchaseCpCardResponseDto

    @POST("cp/cards/{userCardId}/send-request")
    suspend fun sendCpRequest(
        @Path("userCardId") userCardId: Int,
        @Body body: SendCpRequestRequestDto
    ): SendCpRequestResponseDto

    @POST("cp/requests/{requestId}/respond")
    suspend fun respondCpRequest(
        @Path("requestId") requestId: Int,
        @Body body: RespondCpRequestRequestDto
    ): RespondCpRequestResponseDto
}
