/*
 * Declares the Retrofit endpoints for families: reads of detail, rooms, state, members, join
 * requests and rankings, searches, earnings logs and wallet, and the write calls that create,
 * join, manage, transfer and disband a family. Each suspend method's relative path is resolved
 * against the base URL of the Retrofit instance that creates the interface, and the reply is
 * decoded into the declared type. For these non-Response return types Retrofit throws on a non-2xx
 * status, so callers must catch failures.
 */
package app.network

import com.solvifen.app.core.network.model.CreateFamilyRequestDto
import com.solvifen.app.core.network.model.CreateFamilyResponseDto
import com.solvifen.app.core.network.model.FamilyClaimLogResponseDto
import com.solvifen.app.core.network.model.FamilyDetailResponseDto
import com.solvifen.app.core.network.model.FamilyEarningsClaimResponseDto
import com.solvifen.app.core.network.model.FamilyEarningsLogResponseDto
import com.solvifen.app.core.network.model.FamilyEarningsWalletResponseDto
import com.solvifen.app.core.network.model.FamilyJoinRequestsResponseDto
import com.solvifen.app.core.network.model.FamilyJoinStatusResponseDto
import com.solvifen.app.core.network.model.FamilyMembersResponseDto
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.core.network.model.FamilyRankResponseDto
import com.solvifen.app.core.network.model.FamilySearchResponseDto
import com.solvifen.app.core.network.model.FamilyTransferCandidatesResponseDto
import com.solvifen.app.core.network.model.GenericOkResponseDto
import com.solvifen.app.core.network.model.UpdateFamilyInfoRequestDto
import com.solvifen.app.core.network.model.LantaRenDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FamilyApi {

    @GET("family/{familyId}")
    suspend fun getFamilyDetail(
        @Path("familyId") familyId: Int,
    ): FamilyDetailResponseDto

    /**
     * Returns a bare JSON array decoded into a list rather than a wrapper DTO, unlike the other
     * family reads.
     */
    @GET("family/{familyId}/rooms")
    suspend fun getFamilyRooms(
        @Path("familyId") familyId: Int,
        @Query("limit") limit: Int,
    ): List<LantaRenDto>

    @GET("family/state")
    suspend fun getMyFamilyState(): FamilyMyStateResponseDto

    /**
     * Retrofit URL-encodes the query value, so callers pass the raw search text, spaces and
     * symbols included.
     */
    @GET("family/search")
    suspend fun searchFamilies(
        @Query("q") query: String,
        @Query("limit") limit: Int,
    ): FamilySearchResponseDto

    @GET("family/rankings")
    suspend fun getFamilyRankings(
        @Query("period") period: String,
        @Query("limit") limit: Int,
    ): FamilyRankResponseDto

    @GET("family/{familyId}/members")
    suspend fun getFamilyMembers(
        @Path("familyId") familyId: Int,
        @Query("limit") limit: Int,
    ): FamilyMembersResponseDto

    @GET("family/{familyId}/requests")
    suspend fun getFamilyJoinRequests(
        @Path("familyId") familyId: Int,
    ): FamilyJoinRequestsResponseDto

    /**
     * Combines search text with page-number paging; page and limit are both required, so the
     * caller tracks the page index itself.
     */
    @GET("family/{familyId}/transfer/candidates")
    suspend fun searchTransferCandidates(
        @Path("familyId") familyId: Int,
        @Query("q") q: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): FamilyTransferCandidatesResponseDto

    @GET("family/{familyId}/joinStatus")
    suspend fun getFamilyJoinStatus(
        @Path("familyId") familyId: Int,
    ): FamilyJoinStatusResponseDto

    @GET("family/earnings/wallet")
    suspend fun getFamilyEarningsWallet(): FamilyEarningsWalletResponseDto

    /**
     * Retrofit leaves a query parameter out of the URL entirely when its value is null, so any of
     * the four time and cursor filters can be omitted; limit is always sent.
     */
    @GET("family/earnings/earnings-log")
    suspend fun getFamilyEarningsLog(
        @Query("limit") limit: Int,
        @Query("from_ts") fromTs: Int?,
        @Query("to_ts") toTs: Int?,
        @Query("cursor_ts") cursorTs: Int?,
        @Query("cursor_id") cursorId: Int?,
    ): FamilyEarningsLogResponseDto

    /**
     * Same parameter shape and null handling as getFamilyEarningsLog; only the path and the reply
     * type differ.
     */
    @GET("family/earnings/claim-log")
    suspend fun getFamilyClaimLog(
        @Query("limit") limit: Int,
        @Query("from_ts") fromTs: Int?,
        @Query("to_ts") toTs: Int?,
        @Query("cursor_ts") cursorTs: Int?,
        @Query("cursor_id") cursorId: Int?,
    ): FamilyClaimLogResponseDto

    /**
     * The request body is serialized by the configured converter; this and updateFamilyInfo are
     * the only family calls that send a body.
     */
    @POST("family/create")
    suspend fun createFamily(
        @Body body: CreateFamilyRequestDto,
    ): CreateFamilyResponseDto

    /**
     * Join and cancel both reply with the same join-status DTO as getFamilyJoinStatus, so the new
     * status arrives without a second read.
     */
    @POST("family/{familyId}/join")
    suspend fun joinFamily(
        @Path("familyId") familyId: Int,
    ): FamilyJoinStatusResponseDto

    @POST("family/{familyId}/join/cancel")
    suspend fun cancelJoinFamily(
        @Path("familyId") familyId: Int,
    ): FamilyJoinStatusResponseDto

    /**
     * Both ids fill path segments; approve and reject differ only in the last segment and both
     * reply with the generic OK DTO.
     */
    @POST("family/{familyId}/requests/{requestId}/approve")
    suspend fun approveJoinRequest(
        @Path("familyId") familyId: Int,
        @Path("requestId") requestId: Int,
    ): GenericOkResponseDto

    @POST("family/{familyId}/requests/{requestId}/reject")
    suspend fun rejectJoinRequest(
        @Path("familyId") familyId: Int,
        @Path("requestId") requestId: Int,
    ): GenericOkResponseDto

    @POST("family/earnings/claim")
    suspend fun claimFamilyEarnings(): FamilyEarningsClaimResponseDto

    @POST("family/{familyId}/leave")
    suspend fun leaveFamily(
        @Path("familyId") familyId: Int,
    ): GenericOkResponseDto

    @POST("family/{familyId}/disband")
    suspend fun disbandFamily(
        @Path("familyId") familyId: Int,
    ): GenericOkResponseDto

    /**
     * The admin flag travels as an Int query value rather than a Boolean, so callers convert it
     * before calling.
     */
    @POST("family/{familyId}/members/{userId}/setAdmin")
    suspend fun setFamilyAdmin(
        @Path("familyId") familyId: Int,
        @Path("userId") userId: Int,
        @Query("is_admin") isAdmin: Int,
    ): GenericOkResponseDto

    @POST("family/{familyId}/members/{userId}/kick")
    suspend fun kickFamilyMember(
        @Path("familyId") familyId: Int,
        @Path("userId") userId: Int,
    ): GenericOkResponseDto

    @POST("family/{familyId}/transferOwnership")
    suspend fun transferFamilyOwnership(
        @Path("familyId") familyId: Int,
        @Query("new_leader_uid") newLeaderUid: Int,
    ): GenericOkResponseDto

    @POST("family/{familyId}/updateInfo")
    suspend fun updateFamilyInfo(
        @Path("familyId") familyId: Int,
        @Body body: UpdateFamilyInfoRequestDto,
    ): GenericOkResponseDto

    /**
     * joinType is sent as a plain Int query value; nothing here limits which Int values reach the
     * server.
     */
    @POST("family/{familyId}/settings/requestType")
    suspend fun setFamilyRequestType(
        @Path("familyId") familyId: Int,
        @Query("join_type") joinType: Int,
    ): GenericOkResponseDto
}
