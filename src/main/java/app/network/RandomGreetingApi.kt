/*
 * Three calls for the random greeting feature, each sending user_id as a query parameter:
 * recommendations and config are plain reads, and sayHi posts a body on behalf of the same user.
 */
package app.network

import com.solvifen.app.core.network.model.RandomGreetingConfigResponseDto
import com.solvifen.app.core.network.model.RandomGreetingRecommendationsResponseDto
import com.solvifen.app.core.network.model.RandomGreetingSayHiRequestDto
import com.solvifen.app.core.network.model.RandomGreetingSayHiResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface RandomGreetingApi {
    @GET("random-greeting/recommendations")
    suspend fun getGreetingRecommendations(
        @Query("user_id") userId: Int,
    ): RandomGreetingRecommendationsResponseDto

    @GET("random-greeting/config")
    suspend fun getGreetingConfig(
        @Query("user_id") userId: Int,
    ): RandomGreetingConfigResponseDto

    /**
     * The user id travels in the query and the greeting details in the JSON body of the same POST.
     */
    @POST("random-greeting/say-hi")
    suspend fun sayHi(
        @Query("user_id") userId: Int,
        @Body payload: RandomGreetingSayHiRequestDto,
    ): RandomGreetingSayHiResponseDto
}
