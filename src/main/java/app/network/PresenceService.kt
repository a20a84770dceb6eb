package app.network

import com.solvifen.app.core.network.model.PresenceStatusResponseDto
import com.solvifen.app.core.network.model.RelationsPresenceRequestDto
import com.solvifen.app.core.network.model.RelationsPresenceResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Presence endpoints: one user's online state, and the state of a batch of related users.
 */
interface PresenceService {
    @GET("presence/{user_id}")
    suspend fun getPresenceStatus(@Path("user_id") userId: Int): PresenceStatusResponseDto

    @POST("presence/relations")
    suspend fun getRelationsPresence(@Body body: RelationsPresenceRequestDto): RelationsPresenceResponseDto
}
