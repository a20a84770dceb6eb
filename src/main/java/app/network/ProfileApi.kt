/*
 * Retrofit calls for profiles: reading and editing the caller's own profile, viewing other
 * profiles, follow, block and friend actions, owned cosmetic items, relation lists, levels and a
 * region-change flow. On the per-user paths, {user_id} holds the profile being acted on and
 * viewer_user_id the acting user, so swapping the two arguments acts on the wrong account. As with
 * any Retrofit suspend method, each call returns the decoded body or throws on a non-2xx status;
 * no state is kept here.
 */
package app.network

import com.solvifen.app.core.network.model.AvatarFrameSummaryDto
import com.solvifen.app.core.network.model.AvatarPresetsResponseDto
import com.solvifen.app.core.network.model.BlockStateDto
import com.solvifen.app.core.network.model.CarSummaryDto
import com.solvifen.app.core.network.model.ChatBubbleSummaryDto
import com.solvifen.app.core.network.model.CountryListResponseDto
import com.solvifen.app.core.network.model.FollowToggleResponseDto
import com.solvifen.app.core.network.model.FriendRequestResponseDto
import com.solvifen.app.core.network.model.GiftSummaryDto
import com.solvifen.app.core.network.model.HomeEffectSummaryDto
import com.solvifen.app.core.network.model.IdStyleSummaryDto
import com.solvifen.app.core.network.model.LevelsProgressResponseDto
import com.solvifen.app.core.network.model.NameStyleSummaryDto
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.solvifen.app.core.network.model.ProfileResponseDto
import com.solvifen.app.core.network.model.RegionChangeResultDto
import com.solvifen.app.core.network.model.RegionChangeStateDto
import com.solvifen.app.core.network.model.RegionChangeSubmitDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for profile HTTP endpoints.
 */
internal interface ProfileApi {

    /**
     * The _t timestamp is part of the query, so a fresh value on each call gives every request a
     * distinct URL, and a URL-keyed HTTP cache cannot answer it with an older copy.
     */
    @GET("profile/me")
    suspend fun getMyProfile(
        @Query("user_id") userId: Int,
        @Query("_t") timestamp: Long,
    ): ProfileResponseDto

    @PUT("profile/me")
    suspend fun updateProfile(
        @Query("user_id") userId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): ProfileResponseDto

    @GET("profile/avatar-presets")
    suspend fun getAvatarPresets(
        @Query("mode") mode: String,
    ): AvatarPresetsResponseDto

    /**
     * userId is nullable: Retrofit leaves out a null query parameter, so the list can be fetched
     * before any user exists. The locale and SIM hints are left out the same way when a caller has none.
     */
    @GET("profile/countries")
    suspend fun getCountries(
        @Query("mode") mode: String,
        @Query("user_id") userId: Int?,
        @Query("langs") langs: String? = null,
        @Query("sim_iso") simIso: String? = null,
        @Query("locale_region") localeRegion: String? = null,
    ): CountryListResponseDto

    /**
     * No user id is passed to any of the three region-change calls, so nothing in these signatures
     * names the account.
     */
    @GET("profile/region-change")
    suspend fun getRegionChangeState(): RegionChangeStateDto

    @POST("profile/region-change")
    suspend fun submitRegionChange(
        @Body body: RegionChangeSubmitDto,
    ): RegionChangeResultDto

    @POST("profile/region-change/cancel")
    suspend fun cancelRegionChange(): RegionChangeResultDto

    @GET("profile/{user_id}/name-styles")
    suspend fun getNameStyles(@Path("user_id") userId: Int): List<NameStyleSummaryDto>

    @GET("profile/{user_id}/id-styles")
    suspend fun getIdStyles(@Path("user_id") userId: Int): List<IdStyleSummaryDto>

    /**
     * Unlike getMyProfile, this call sends the viewer apart from the profile owner and adds
     * record_view, a Boolean that Retrofit writes into the query as the text true or false.
     */
    @GET("profile/{user_id}")
    suspend fun getProfile(
        @Path("user_id") userId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("record_view") recordView: Boolean,
    ): ProfileResponseDto

    /**
     * Only the two user ids are sent and no desired follow state, so the response DTO is the only
     * place to learn the state after the call.
     */
    @POST("profile/{user_id}/follow")
    suspend fun toggleFollow(
        @Path("user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): FollowToggleResponseDto

    /**
     * Block and unblock share one path and differ only in method, POST here and DELETE below; both
     * return the block state.
     */
    @POST("profile/{user_id}/block")
    suspend fun blockUser(
        @Path("user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): BlockStateDto

    @DELETE("profile/{user_id}/block")
    suspend fun unblockUser(
        @Path("user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): BlockStateDto

    @POST("profile/{user_id}/friend-request")
    suspend fun sendFriendRequest(
        @Path("user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): FriendRequestResponseDto

    /**
     * For accept and reject, {user_id} is the user who sent the request, and viewer_user_id is the
     * user answering it.
     */
    @POST("profile/{user_id}/friend-request/accept")
    suspend fun acceptFriendRequest(
        @Path("user_id") requesterUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): FriendRequestResponseDto

    @POST("profile/{user_id}/friend-request/reject")
    suspend fun rejectFriendRequest(
        @Path("user_id") requesterUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): FriendRequestResponseDto

    /**
     * The reply decodes into a loose map rather than a DTO, so callers must read any field by key
     * and cast it.
     */
    @DELETE("profile/{user_id}/friend")
    suspend fun deleteFriend(
        @Path("user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): Map<String, Any?>

    /**
     * The owned-item lists below take only the owner id in the path, with no viewer, and decode a
     * JSON array directly into a list.
     */
    @GET("profile/{user_id}/gifts")
    suspend fun getGifts(@Path("user_id") userId: Int): List<GiftSummaryDto>

    @GET("profile/{user_id}/chat-bubbles")
    suspend fun getChatBubbles(@Path("user_id") userId: Int): List<ChatBubbleSummaryDto>

    @GET("profile/{user_id}/avatar-frames")
    suspend fun getAvatarFrames(@Path("user_id") userId: Int): List<AvatarFrameSummaryDto>

    @GET("profile/{user_id}/cars")
    suspend fun getCars(@Path("user_id") userId: Int): List<CarSummaryDto>

    @GET("profile/{user_id}/home-effects")
    suspend fun getHomeEffects(@Path("user_id") userId: Int): List<HomeEffectSummaryDto>

    // Relations
    @GET("profile/{user_id}/fans")
    suspend fun getFans(@Path("user_id") userId: Int): List<ProfileRelationUserDto>

    @GET("profile/{user_id}/following")
    suspend fun getFollowing(@Path("user_id") userId: Int): List<ProfileRelationUserDto>

    @GET("profile/{user_id}/friends")
    suspend fun getFriends(@Path("user_id") userId: Int): List<ProfileRelationUserDto>

    @GET("profile/{user_id}/friend-requests")
    suspend fun getFriendRequests(@Path("user_id") userId: Int): List<ProfileRelationUserDto>

    @GET("profile/{user_id}/visitors")
    suspend fun getVisitors(@Path("user_id") userId: Int): List<ProfileRelationUserDto>

    /**
     * Levels use a fixed path with user_id as a query parameter, unlike the per-user paths above.
     */
    @GET("profile/levels")
    suspend fun getLevelsProgress(@Query("user_id") userId: Int): LevelsProgressResponseDto
}
