/*
 * Declares Retrofit endpoints for calls: per-user call settings, host lookup and random matching,
 * and a preflight. It then covers the session lifecycle of initiate, accept, reject, cancel,
 * hangup and heartbeat, plus session views, a Zego session lookup and call history. Every method
 * passes the acting user as a user_id query. Session-scoped methods put an Int session_id in the
 * path, while matching state is keyed only by user_id.
 */
package app.network

import com.solvifen.app.core.network.model.AvailableHostsResponseDto
import com.solvifen.app.core.network.model.CallActionResponseDto
import com.solvifen.app.core.network.model.CallHistoryResponseDto
import com.solvifen.app.core.network.model.CallPreflightRequestDto
import com.solvifen.app.core.network.model.CallPreflightResponseDto
import com.solvifen.app.core.network.model.CallSessionViewDto
import com.solvifen.app.core.network.model.CallSettingsResponseDto
import com.solvifen.app.core.network.model.CallZegoSessionResponseDto
import com.solvifen.app.core.network.model.InitiateCallRequestDto
import com.solvifen.app.core.network.model.MatchJoinRequestDto
import com.solvifen.app.core.network.model.MatchStatusResponseDto
import com.solvifen.app.core.network.model.UpdateCallSettingsRequestDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CallApi {

    @GET("calls/settings")
    suspend fun getCallSettings(@Query("user_id") userId: Int): CallSettingsResponseDto

    /**
     * Uses the same path as getCallSettings with PUT, and returns the same settings type as that
     * GET.
     */
    @PUT("calls/settings")
    suspend fun updateCallSettings(
        @Query("user_id") userId: Int,
        @Body payload: UpdateCallSettingsRequestDto
    ): CallSettingsResponseDto

    @GET("calls/match/available-hosts")
    suspend fun getAvailableHosts(
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int
    ): AvailableHostsResponseDto

    /**
     * Takes its own request DTO, separate from the one initiateCall takes. The interface does not
     * require calling it before initiating a call.
     */
    @POST("calls/preflight")
    suspend fun preflightCall(
        @Query("user_id") userId: Int,
        @Body payload: CallPreflightRequestDto
    ): CallPreflightResponseDto

    @POST("calls")
    suspend fun initiateCall(
        @Query("user_id") userId: Int,
        @Body payload: InitiateCallRequestDto
    ): CallActionResponseDto

    /**
     * Cancel, accept, reject, hangup and heartbeat all share this shape: POST
     * calls/{session_id}/<action> with no body, returning CallActionResponseDto.
     */
    @POST("calls/{session_id}/cancel")
    suspend fun cancelCall(
        @Path("session_id") sessionId: Int,
        @Query("user_id") userId: Int
    ): CallActionResponseDto

    @POST("calls/match/join")
    suspend fun joinMatch(
        @Query("user_id") userId: Int,
        @Body payload: MatchJoinRequestDto
    ): MatchStatusResponseDto

    /**
     * Sends no body. joinMatch, cancelMatch and getMatchStatus all return MatchStatusResponseDto,
     * so callers read one status type whichever of them they call.
     */
    @POST("calls/match/cancel")
    suspend fun cancelMatch(@Query("user_id") userId: Int): MatchStatusResponseDto

    @GET("calls/match/status")
    suspend fun getMatchStatus(@Query("user_id") userId: Int): MatchStatusResponseDto

    @POST("calls/{session_id}/accept")
    suspend fun acceptCall(
        @Path("session_id") sessionId: Int,
        @Query("user_id") userId: Int
    ): CallActionResponseDto

    @POST("calls/{session_id}/reject")
    suspend fun rejectCall(
        @Path("session_id") sessionId: Int,
        @Query("user_id") userId: Int
    ): CallActionResponseDto

    @POST("calls/{session_id}/hangup")
    suspend fun hangupCall(
        @Path("session_id") sessionId: Int,
        @Query("user_id") userId: Int
    ): CallActionResponseDto

    @POST("calls/{session_id}/heartbeat")
    suspend fun heartbeatCall(
        @Path("session_id") sessionId: Int,
        @Query("user_id") userId: Int
    ): CallActionResponseDto

    @GET("calls/{session_id}")
    suspend fun getCallSession(
        @Path("session_id") sessionId: Int,
        @Query("user_id") userId: Int
    ): CallSessionViewDto

    @GET("calls/{session_id}/zego-session")
    suspend fun getZegoSession(
        @Path("session_id") sessionId: Int,
        @Query("user_id") userId: Int
    ): CallZegoSessionResponseDto

    /**
     * Limit caps the number of records requested. Unlike the chat and wallet listings, this call
     * has no cursor parameter.
     */
    @GET("calls/history")
    suspend fun getCallHistory(
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int
    ): CallHistoryResponseDto
}
