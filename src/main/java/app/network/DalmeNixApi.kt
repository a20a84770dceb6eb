package app.network

import com.solvifen.app.core.network.model.DalmeNixEligibilityDto
import com.solvifen.app.core.network.model.DalmeNixRequestDto
import com.solvifen.app.core.network.model.DalmeNixResponseDto
import com.solvifen.app.core.network.model.DalmeNixResultRequestDto
import com.solvifen.app.core.network.model.DalmeNixResultResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Welcome-room endpoints: whether the user is offered a room, the room offered, and the user's
 * answer.
 */
interface DalmeNixApi {
    @GET("welcome-room/eligibility")
    suspend fun fetchDalmeNix(): DalmeNixEligibilityDto

    @POST("welcome-room/request")
    suspend fun requestDalmeNix(@Body body: DalmeNixRequestDto): DalmeNixResponseDto

    @POST("welcome-room/result")
    suspend fun submitDalmeNixResult(@Body body: DalmeNixResultRequestDto): DalmeNixResultResponseDto
}
