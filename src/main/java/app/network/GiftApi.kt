/*
 * Declares the Retrofit endpoints that fetch the gift catalog and send a gift either inside a call
 * session or in a one-to-one chat; both send calls share the same request and response DTOs.
 */
package app.network

import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.SendDirectGiftRequestDto
import com.solvifen.app.core.network.model.SendDirectGiftResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GiftApi {
    @GET("gifts/catalog")
    suspend fun getGiftCatalog(): List<GiftCatalogItemDto>

    /**
     * user_id goes in the query next to the path id and the JSON body.
     */
    @POST("calls/{session_id}/gifts/send")
    suspend fun sendCallGift(
        @Path("session_id") sessionId: Int,
        @Query("user_id") userId: Int,
        @Body body: SendDirectGiftRequestDto,
    ): SendDirectGiftResponseDto

    @POST("chat/c2c/{peer_user_id}/gifts/send")
    suspend fun sendDirectGift(
        @Path("peer_user_id") peerUserId: Int,
        @Query("user_id") userId: Int,
        @Body body: SendDirectGiftRequestDto,
    ): SendDirectGiftResponseDto
}
