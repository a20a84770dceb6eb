/*
 * Lists and buys three kinds of store items: frames, bubbles and vehicles. Each kind uses the same
 * pair of calls: a list page fetched by limit and an optional Int cursor, and a POST to that
 * item's buy path with the item id in the path and the purchase details in a DTO body.
 */
package app.network

import com.solvifen.app.core.network.model.BuyBubbleRequestDto
import com.solvifen.app.core.network.model.BuyBubbleResponseDto
import com.solvifen.app.core.network.model.BuyFrameRequestDto
import com.solvifen.app.core.network.model.BuyFrameResponseDto
import com.solvifen.app.core.network.model.BuyVehicleRequestDto
import com.solvifen.app.core.network.model.BuyVehicleResponseDto
import com.solvifen.app.core.network.model.StoreBubblesResponseDto
import com.solvifen.app.core.network.model.StoreFramesResponseDto
import com.solvifen.app.core.network.model.StoreVehiclesResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface StoreApi {

    /**
     * A null cursor is dropped from the query, so the first page sends only limit.
     */
    @GET("store/frames")
    suspend fun getFrames(
        @Query("limit") limit: Int,
        @Query("cursor") cursor: Int?,
    ): StoreFramesResponseDto

    @POST("store/frames/{frameId}/buy")
    suspend fun buyFrame(
        @Path("frameId") frameId: Int,
        @Body body: BuyFrameRequestDto,
    ): BuyFrameResponseDto

    @GET("store/bubbles")
    suspend fun getBubbles(
        @Query("limit") limit: Int,
        @Query("cursor") cursor: Int?,
    ): StoreBubblesResponseDto

    @POST("store/bubbles/{bubbleId}/buy")
    suspend fun buyBubble(
        @Path("bubbleId") bubbleId: Int,
        @Body body: BuyBubbleRequestDto,
    ): BuyBubbleResponseDto

    @GET("store/vehicles")
    suspend fun getVehicles(
        @Query("limit") limit: Int,
        @Query("cursor") cursor: Int?,
    ): StoreVehiclesResponseDto

    @POST("store/vehicles/{vehicleId}/buy")
    suspend fun buyVehicle(
        @Path("vehicleId") vehicleId: Int,
        @Body body: BuyVehicleRequestDto,
    ): BuyVehicleResponseDto
}
