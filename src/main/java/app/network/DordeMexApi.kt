/*
 * Declares Retrofit suspend calls for an agency area under my-agency/: status, portal, invites,
 * join requests, members, brokers, earnings and archived periods. A second set under
 * my-agency/broker/ covers the broker side. Each call suspends until the JSON reply is mapped into
 * its DTO, and list calls page with limit and offset. Nullable query parameters are left out of
 * the URL when null, so filters such as broker_id or period_id apply only when given.
 */
package app.network

import com.solvifen.app.core.network.model.BrokerArchiveDetailDto
import com.solvifen.app.core.network.model.BrokerArchiveListDto
import com.solvifen.app.core.network.model.BrokerEarningsDto
import com.solvifen.app.core.network.model.BrokerMembersDto
import com.solvifen.app.core.network.model.BrokerStatusDto
import com.solvifen.app.core.network.model.DordeMexActionResponseDto
import com.solvifen.app.core.network.model.DordeMexApproveRejectRequestDto
import com.solvifen.app.core.network.model.DordeMexArchiveDetailDto
import com.solvifen.app.core.network.model.DordeMexArchiveListDto
import com.solvifen.app.core.network.model.DordeMexBrokerCandidatesDto
import com.solvifen.app.core.network.model.DordeMexBrokerDetailDto
import com.solvifen.app.core.network.model.DordeMexBrokersDto
import com.solvifen.app.core.network.model.DordeMexCreateBrokerDto
import com.solvifen.app.core.network.model.DordeMexCreateBrokerRequestDto
import com.solvifen.app.core.network.model.DordeMexEarningsDto
import com.solvifen.app.core.network.model.DordeMexEntryDto
import com.solvifen.app.core.network.model.DordeMexInvitesDto
import com.solvifen.app.core.network.model.DordeMexJoinRequestsDto
import com.solvifen.app.core.network.model.DordeMexMemberArchiveDetailDto
import com.solvifen.app.core.network.model.DordeMexMemberLivePreviewDto
import com.solvifen.app.core.network.model.DordeMexMembersDto
import com.solvifen.app.core.network.model.DordeMexPortalDto
import com.solvifen.app.core.network.model.DordeMexPortalPasswordRequestDto
import com.solvifen.app.core.network.model.DordeMexResolveCandidateDto
import com.solvifen.app.core.network.model.DordeMexResolveCandidateRequestDto
import com.solvifen.app.core.network.model.DordeMexStatusDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DordeMexApi {

    @GET("my-agency/status")
    suspend fun getStatus(): DordeMexStatusDto

    @GET("my-agency/entry")
    suspend fun getEntry(): DordeMexEntryDto

    @GET("my-agency/portal")
    suspend fun getPortal(): DordeMexPortalDto

    /**
     * status filters the invites, and offset counts the items to skip; for example, limit 20 with
     * offset 40 asks for the third page of twenty.
     */
    @GET("my-agency/invites")
    suspend fun getInvites(
        @Query("status") status: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): DordeMexInvitesDto

    @GET("my-agency/requests")
    suspend fun getJoinRequests(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): DordeMexJoinRequestsDto

    /**
     * Approve and reject post the same request DTO to a path keyed by the join request id, and
     * both return the same action response type.
     */
    @POST("my-agency/requests/{requestId}/approve")
    suspend fun approveRequest(
        @Path("requestId") requestId: Int,
        @Body body: DordeMexApproveRejectRequestDto,
    ): DordeMexActionResponseDto

    @POST("my-agency/requests/{requestId}/reject")
    suspend fun rejectRequest(
        @Path("requestId") requestId: Int,
        @Body body: DordeMexApproveRejectRequestDto,
    ): DordeMexActionResponseDto

    /**
     * query and sort are non-null and always sent, while brokerId and viaBroker are left out of
     * the query when null.
     */
    @GET("my-agency/members")
    suspend fun getMembers(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("q") query: String,
        @Query("broker_id") brokerId: Int?,
        @Query("sort") sort: String,
        @Query("via_broker") viaBroker: Boolean?,
    ): DordeMexMembersDto

    @GET("my-agency/brokers")
    suspend fun getBrokers(): DordeMexBrokersDto

    @GET("my-agency/brokers/{brokerId}")
    suspend fun getBrokerDetail(@Path("brokerId") brokerId: Int): DordeMexBrokerDetailDto

    /**
     * Returns the same members DTO as getMembers, but scoped to one broker through the path rather
     * than the broker_id filter.
     */
    @GET("my-agency/brokers/{brokerId}/members")
    suspend fun getBrokerMembersOf(
        @Path("brokerId") brokerId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("q") query: String,
        @Query("sort") sort: String,
    ): DordeMexMembersDto

    /**
     * Candidate search returns matches for the free-text q, capped by limit.
     */
    @GET("my-agency/brokers/candidates")
    suspend fun searchBrokerCandidates(
        @Query("q") query: String,
        @Query("limit") limit: Int,
    ): DordeMexBrokerCandidatesDto

    @POST("my-agency/brokers/resolve-candidate")
    suspend fun resolveCandidate(
        @Body body: DordeMexResolveCandidateRequestDto,
    ): DordeMexResolveCandidateDto

    @POST("my-agency/brokers")
    suspend fun createBroker(
        @Body body: DordeMexCreateBrokerRequestDto,
    ): DordeMexCreateBrokerDto

    /**
     * The password change reuses the generic action response type, while updatePortalAccount takes
     * no parameters and returns the same portal DTO as getPortal.
     */
    @POST("my-agency/portal/password")
    suspend fun changePortalPassword(
        @Body body: DordeMexPortalPasswordRequestDto,
    ): DordeMexActionResponseDto

    @POST("my-agency/portal/account")
    suspend fun updatePortalAccount(): DordeMexPortalDto

    @GET("my-agency/earnings")
    suspend fun getEarnings(): DordeMexEarningsDto

    @GET("my-agency/archive")
    suspend fun getArchive(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): DordeMexArchiveListDto

    /**
     * periodId selects the archived period, and broker_id and achieved_only narrow its rows only
     * when non-null.
     */
    @GET("my-agency/archive/{periodId}")
    suspend fun getArchiveDetail(
        @Path("periodId") periodId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("broker_id") brokerId: Int?,
        @Query("achieved_only") achievedOnly: Boolean?,
    ): DordeMexArchiveDetailDto

    /**
     * Both ids are path segments, so neither can be left out.
     */
    @GET("my-agency/archive/{periodId}/members/{memberUserId}")
    suspend fun getArchiveMemberDetail(
        @Path("periodId") periodId: Int,
        @Path("memberUserId") memberUserId: Int,
    ): DordeMexMemberArchiveDetailDto

    /**
     * These broker calls follow the shape of the owner calls but return Broker-prefixed DTOs.
     */
    @GET("my-agency/broker/archive")
    suspend fun getBrokerArchive(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): BrokerArchiveListDto

    @GET("my-agency/broker/archive/{periodId}")
    suspend fun getBrokerArchiveDetail(
        @Path("periodId") periodId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): BrokerArchiveDetailDto

    @GET("my-agency/broker/status")
    suspend fun getBrokerStatus(): BrokerStatusDto

    @GET("my-agency/broker/members")
    suspend fun getBrokerMembers(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("q") query: String,
        @Query("sort") sort: String,
    ): BrokerMembersDto

    @GET("my-agency/broker/earnings")
    suspend fun getBrokerEarnings(): BrokerEarningsDto

    /**
     * The owner and broker live previews share one DTO, and leaving periodId null drops period_id
     * from the query.
     */
    @GET("my-agency/members/{memberUserId}/live-preview")
    suspend fun getMemberLivePreview(
        @Path("memberUserId") memberUserId: Int,
        @Query("period_id") periodId: Int?,
    ): DordeMexMemberLivePreviewDto

    @GET("my-agency/broker/members/{memberUserId}/live-preview")
    suspend fun getBrokerMemberLivePreview(
        @Path("memberUserId") memberUserId: Int,
        @Query("period_id") periodId: Int?,
    ): DordeMexMemberLivePreviewDto
}
