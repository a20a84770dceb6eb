/*
 * Declares the Retrofit endpoints under host-center: status, joining and cancelling a join, agency
 * resolution, agency and broker invites and responses, history, weekly and monthly progress, and
 * transfer search, request and cancel. Each suspend call decodes its reply into the declared DTO
 * and throws on a non-2xx status.
 */
package app.network

import com.solvifen.app.core.network.model.AgencyInviteResolveRequestDto
import com.solvifen.app.core.network.model.AgencyInviteResolveResponseDto
import com.solvifen.app.core.network.model.AgencyInviteRespondRequestDto
import com.solvifen.app.core.network.model.AgencyInviteRespondResponseDto
import com.solvifen.app.core.network.model.AgencyInviteSendRequestDto
import com.solvifen.app.core.network.model.AgencyInviteSendResponseDto
import com.solvifen.app.core.network.model.MiroLixHistoryDto
import com.solvifen.app.core.network.model.MiroLixJoinRequestDto
import com.solvifen.app.core.network.model.MiroLixJoinResponseDto
import com.solvifen.app.core.network.model.MiroLixProgressDto
import com.solvifen.app.core.network.model.MiroLixResolveAgencyRequestDto
import com.solvifen.app.core.network.model.MiroLixResolveAgencyResponseDto
import com.solvifen.app.core.network.model.MiroLixStatusDto
import com.solvifen.app.core.network.model.MiroLixTransferCancelResponseDto
import com.solvifen.app.core.network.model.MiroLixTransferRequestDto
import com.solvifen.app.core.network.model.MiroLixTransferRequestResponseDto
import com.solvifen.app.core.network.model.MiroLixTransferSearchDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MiroLixApi {
    @GET("host-center/status")
    suspend fun getMiroLixStatus(): MiroLixStatusDto

    @POST("host-center/join")
    suspend fun joinMiroLix(
        @Body req: MiroLixJoinRequestDto,
    ): MiroLixJoinResponseDto

    @POST("host-center/resolve-agency")
    suspend fun resolveMiroLixAgency(
        @Body req: MiroLixResolveAgencyRequestDto,
    ): MiroLixResolveAgencyResponseDto

    /**
     * The agency and broker invite pairs send the same request DTOs and get the same reply types,
     * with only the path prefix differing, so a change to either DTO affects both flows.
     */
    @POST("host-center/invites/resolve-target")
    suspend fun resolveAgencyInviteTarget(
        @Body req: AgencyInviteResolveRequestDto,
    ): AgencyInviteResolveResponseDto

    @POST("host-center/invites/send")
    suspend fun sendAgencyInvite(
        @Body req: AgencyInviteSendRequestDto,
    ): AgencyInviteSendResponseDto

    @POST("host-center/broker/invites/resolve-target")
    suspend fun resolveBrokerInviteTarget(
        @Body req: AgencyInviteResolveRequestDto,
    ): AgencyInviteResolveResponseDto

    @POST("host-center/broker/invites/send")
    suspend fun sendBrokerInvite(
        @Body req: AgencyInviteSendRequestDto,
    ): AgencyInviteSendResponseDto

    /**
     * The invite id fills the path and the answer goes in the body.
     */
    @POST("host-center/invites/{inviteId}/respond")
    suspend fun respondToAgencyInvite(
        @Path("inviteId") inviteId: Int,
        @Body req: AgencyInviteRespondRequestDto,
    ): AgencyInviteRespondResponseDto

    /**
     * Paged by limit and offset, both required; the caller computes the next page's offset.
     */
    @GET("host-center/history")
    suspend fun getMiroLixHistory(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): MiroLixHistoryDto

    /**
     * Weekly and monthly progress share MiroLixProgressDto and differ only in path.
     */
    @GET("host-center/progress/weekly")
    suspend fun getWeeklyHostProgress(): MiroLixProgressDto

    @GET("host-center/progress/monthly")
    suspend fun getMonthlyHostProgress(): MiroLixProgressDto

    /**
     * Retrofit URL-encodes q, so raw search text can be passed.
     */
    @GET("host-center/transfer/search")
    suspend fun searchMiroLixTransfer(
        @Query("q") q: String,
        @Query("limit") limit: Int,
    ): MiroLixTransferSearchDto

    @POST("host-center/transfer/request")
    suspend fun requestMiroLixTransfer(
        @Body req: MiroLixTransferRequestDto,
    ): MiroLixTransferRequestResponseDto

    /**
     * Sends no body, so nothing in the request names what is being cancelled.
     */
    @POST("host-center/transfer/cancel")
    suspend fun cancelMiroLixTransfer(): MiroLixTransferCancelResponseDto

    /**
     * Replies with the transfer cancel DTO, the same type that cancelMiroLixTransfer returns.
     */
    @POST("host-center/join/cancel")
    suspend fun cancelMiroLixJoin(): MiroLixTransferCancelResponseDto
}
