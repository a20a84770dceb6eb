/*
 * Declares the Retrofit HTTP contract for the voice backend. Each suspend method maps to one GET,
 * POST, PUT or DELETE on a path relative to the client's base URL. Retrofit fills the annotated
 * room, seat, bag and user ids into path segments and query parameters, then decodes the reply
 * into the declared type. The interface holds no state, so any ordering of calls is left to the
 * callers and the server. A non-2xx reply surfaces as a thrown HttpException rather than a null
 * result, and a nullable query argument is left out of the URL when it is null.
 */
package app.network

import com.solvifen.app.core.network.model.ActivateObvoTorRequestDto
import com.solvifen.app.core.network.model.ActivateObvoTorResponseDto
import com.solvifen.app.core.network.model.AudienceCountDto
import com.solvifen.app.core.network.model.AudienceListDto
import com.solvifen.app.core.network.model.ChangeSeatModeRequestDto
import com.solvifen.app.core.network.model.CheckMyLantaRenResponseDto
import com.solvifen.app.core.network.model.ClaimValnoToResponseDto
import com.solvifen.app.core.network.model.CreateLantaRenRequestDto
import com.solvifen.app.core.network.model.CreateLantaRenResponseDto
import com.solvifen.app.core.network.model.DeactivateObvoTorResponseDto
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.network.model.EntertainmentJoinGameResponseDto
import com.solvifen.app.core.network.model.EntertainmentLeaveGameResponseDto
import com.solvifen.app.core.network.model.EntertainmentSetPlayingResponseDto
import com.solvifen.app.core.network.model.EntertainmentStartGameRequestDto
import com.solvifen.app.core.network.model.EntertainmentStartGameResponseDto
import com.solvifen.app.core.network.model.EntertainmentStopGameResponseDto
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.GiftQuantityPresetDto
import com.solvifen.app.core.network.model.GiftTypeDto
import com.solvifen.app.core.network.model.HiddenSenderDto
import com.solvifen.app.core.network.model.HiddenSendersDto
import com.solvifen.app.core.network.model.KickUserResponseDto
import com.solvifen.app.core.network.model.KickedUsersResponseDto
import com.solvifen.app.core.network.model.ValnoToActiveListDto
import com.solvifen.app.core.network.model.ValnoToSendOptionsDto
import com.solvifen.app.core.network.model.PurchaseObvoTorPackageRequestDto
import com.solvifen.app.core.network.model.PurchaseObvoTorPackageResponseDto
import com.solvifen.app.core.network.model.RoomChatMuteResponseDto
import com.solvifen.app.core.network.model.RoomLogsResponseDto
import com.solvifen.app.core.network.model.SeatLayoutDto
import com.solvifen.app.core.network.model.SeatModesResponseDto
import com.solvifen.app.core.network.model.SeatRequestAckDto
import com.solvifen.app.core.network.model.SeatRequestsRejectAllDto
import com.solvifen.app.core.network.model.SeatRequestsResponseDto
import com.solvifen.app.core.network.model.SendGiftRequestDto
import com.solvifen.app.core.network.model.SendGiftResponseDto
import com.solvifen.app.core.network.model.SendValnoToRequestDto
import com.solvifen.app.core.network.model.SendValnoToResponseDto
import com.solvifen.app.core.network.model.SubmitObvoTorRequestDto
import com.solvifen.app.core.network.model.SubmitObvoTorResponseDto
import com.solvifen.app.core.network.model.SudCreateOrderRequestDto
import com.solvifen.app.core.network.model.SudCreateOrderResponseDto
import com.solvifen.app.core.network.model.UpdateRoomPasswordRequestDto
import com.solvifen.app.core.network.model.UpdateLantaRenBackgroundRequestDto
import com.solvifen.app.core.network.model.UpdateLantaRenBackgroundResponseDto
import com.solvifen.app.core.network.model.UpdateLantaRenDisplayRequestDto
import com.solvifen.app.core.network.model.UpdateLantaRenDisplayResponseDto
import com.solvifen.app.core.network.model.UpdateLantaRenIdentityRequestDto
import com.solvifen.app.core.network.model.UserCurrentLantaRenDto
import com.solvifen.app.core.network.model.LanreRelActionResponseDto
import com.solvifen.app.core.network.model.LanreRelConfigRequestDto
import com.solvifen.app.core.network.model.LanreRelConfigResponseDto
import com.solvifen.app.core.network.model.LanreRelDurationOptionsResponseDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import com.solvifen.app.core.network.model.ObvoTorCreditsDto
import com.solvifen.app.core.network.model.ObvoTorMyListDto
import com.solvifen.app.core.network.model.ObvoTorPackageListDto
import com.solvifen.app.core.network.model.ZenraFenCatalogDto
import com.solvifen.app.core.network.model.LantaRenBackgroundListDto
import com.solvifen.app.core.network.model.LantaRenBoardDto
import com.solvifen.app.core.network.model.LantaRenDisplayStateDto
import com.solvifen.app.core.network.model.LantaRenIdentityDto
import com.solvifen.app.core.network.model.LantaRenRankSummaryDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.core.network.model.LantaRenUserProfileDto
import com.solvifen.app.core.network.model.LantaRenUserProfilesBatchRequestDto
import com.solvifen.app.core.network.model.LantaRenUserProfilesBatchResponseDto
import com.solvifen.app.core.network.model.LantaRenZegoSessionDto
import com.solvifen.app.core.network.model.VoiceSoundEffectsListDto
import com.solvifen.app.core.network.model.WalletBalanceDto
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit implements this interface at runtime. The acting user travels as a plain query
 * parameter, named user_id on some endpoints and viewer_user_id on others, and a few calls
 * (leaveSeat) send both. The entertainment, catalog and current-room calls send neither. Passing
 * an id under the wrong parameter name means the server never receives it.
 */
interface LantaRenApi {
    /**
     * Takes no room id, so it fetches one shared list. The per-room custom backgrounds further
     * down use their own paths and DTOs.
     */
    @GET("voice/backgrounds")
    suspend fun getBackgrounds(): LantaRenBackgroundListDto

    @GET("voice/effects")
    suspend fun getSoundEffects(): VoiceSoundEffectsListDto

    @GET("voice/emojis/catalog")
    suspend fun getEmojiCatalog(): ZenraFenCatalogDto

    /**
     * roomId is nullable. getSeatModes(null) requests plain voice/seat-modes, while
     * getSeatModes(5) adds ?room_id=5.
     */
    @GET("voice/seat-modes")
    suspend fun getSeatModes(@Query("room_id") roomId: Int?): SeatModesResponseDto

    /**
     * Example: getLantaRen(7, 42, null) becomes GET voice/rooms/7?user_id=42. A non-null password
     * adds &password=… with the value URL-encoded by Retrofit.
     */
    @GET("voice/rooms/{room_id}")
    suspend fun getLantaRen(
        @Path("room_id") roomId: Int,
        @Query("user_id") userId: Int,
        @Query("password") password: String?,
    ): LantaRenStateDto

    @GET("voice/rooms/{room_id}/audience/count")
    suspend fun getAudienceCount(@Path("room_id") roomId: Int): AudienceCountDto

    /**
     * Returns the audience list, while getAudienceCount above returns only the count for the same
     * room.
     */
    @GET("voice/rooms/{room_id}/audience-lite")
    suspend fun getAudienceList(@Path("room_id") roomId: Int): AudienceListDto

    /**
     * limit is always sent. beforeId is dropped when null, so the first call carries no cursor,
     * and later calls pass an id back as before_id.
     */
    @GET("voice/rooms/{room_id}/logs")
    suspend fun getRoomLogs(
        @Path("room_id") roomId: Int,
        @Query("before_id") beforeId: Long?,
        @Query("limit") limit: Int,
    ): RoomLogsResponseDto

    /**
     * Returns the raw OkHttp ResponseBody with no conversion. The caller must parse it and close
     * it, or the underlying connection is not released. Unlike the logs call, afterId is a
     * non-null Long, so after_id is always present.
     */
    @GET("voice/rooms/{room_id}/chat/messages")
    suspend fun getChatMessages(
        @Path("room_id") roomId: Int,
        @Query("after_id") afterId: Long,
        @Query("limit") limit: Int,
    ): ResponseBody

    /**
     * The body is serialized by the configured converter, and user_id goes in the query string.
     */
    @POST("voice/rooms")
    suspend fun createLantaRen(
        @Body body: CreateLantaRenRequestDto,
        @Query("user_id") userId: Int,
    ): CreateLantaRenResponseDto

    @GET("voice/me/room")
    suspend fun getMyLantaRen(@Query("user_id") userId: Int): CheckMyLantaRenResponseDto

    /**
     * This DELETE shares its path with the PUT in updateHiddenSender, and both return
     * HiddenSenderDto. getHiddenSenders lists the current entries.
     */
    @DELETE("voice/rooms/{room_id}/hidden-senders/{target_user_id}")
    suspend fun deleteHiddenSender(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): HiddenSenderDto

    /**
     * type and window are free strings with no client-side checking. page and limit are always
     * sent, e.g. ?type=…&window=…&page=1&limit=20.
     */
    @GET("voice/rooms/{room_id}/board")
    suspend fun getLantaRenBoard(
        @Path("room_id") roomId: Int,
        @Query("type") type: String,
        @Query("window") window: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): LantaRenBoardDto

    /**
     * fromAdminRoster is always sent as true or false. fromMessageId and rowMasked are dropped
     * when null, so rowMasked has three outcomes: absent, true or false.
     */
    @GET("voice/rooms/{room_id}/users/{target_user_id}/profile")
    suspend fun getUserProfile(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("from_admin_roster") fromAdminRoster: Boolean,
        @Query("from_message_id") fromMessageId: Long?,
        @Query("row_masked") rowMasked: Boolean?,
    ): LantaRenUserProfileDto

    /**
     * Uses POST so that the requested ids travel in the JSON body. viewer_user_id stays in the
     * query string.
     */
    @POST("voice/rooms/{room_id}/users/profiles")
    suspend fun getUserProfilesBatch(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Body body: LantaRenUserProfilesBatchRequestDto,
    ): LantaRenUserProfilesBatchResponseDto

    /**
     * Declared with no return type, so the suspend call yields Unit and discards any reply body.
     * Success is signalled only by the call not throwing.
     */
    @POST("voice/rooms/{room_id}/kicked-users/{target_user_id}/unban")
    suspend fun unbanKickedUser(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    )

    @GET("voice/rooms/{room_id}/seat-requests")
    suspend fun getSeatRequests(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): SeatRequestsResponseDto

    /**
     * Returns the whole SeatLayoutDto, whereas rejecting returns only an acknowledgement. A caller
     * that redraws seats after accepting can use this result directly.
     */
    @POST("voice/rooms/{room_id}/seat-requests/{target_user_id}/accept")
    suspend fun acceptSeatRequest(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): SeatLayoutDto

    @POST("voice/rooms/{room_id}/seat-requests/{target_user_id}/reject")
    suspend fun rejectSeatRequest(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): SeatRequestAckDto

    /**
     * Targets a seat and returns the seat layout. setUserMuted below targets a user and returns
     * RoomChatMuteResponseDto instead.
     */
    @POST("voice/rooms/{room_id}/seats/{seat_id}/mute")
    suspend fun setSeatMuted(
        @Path("room_id") roomId: Int,
        @Path("seat_id") seatId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("muted") muted: Boolean,
    ): SeatLayoutDto

    @POST("voice/rooms/{room_id}/users/{target_user_id}/mute")
    suspend fun setUserMuted(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("muted") muted: Boolean,
    ): RoomChatMuteResponseDto

    /**
     * Returns Unit like the other no-result calls. makeAdmin=false is still sent, as
     * make_admin=false.
     */
    @POST("voice/rooms/{room_id}/users/{target_user_id}/admin")
    suspend fun setUserAdmin(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("make_admin") makeAdmin: Boolean,
    )

    @POST("voice/rooms/{room_id}/users/{target_user_id}/kick")
    suspend fun kickUser(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): KickUserResponseDto

    /**
     * Lists entries that updateHiddenSender and deleteHiddenSender add or remove one target at a
     * time.
     */
    @GET("voice/rooms/{room_id}/hidden-senders")
    suspend fun getHiddenSenders(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): HiddenSendersDto

    @PUT("voice/rooms/{room_id}/hidden-senders/{target_user_id}")
    suspend fun updateHiddenSender(
        @Path("room_id") roomId: Int,
        @Path("target_user_id") targetUserId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): HiddenSenderDto

    /**
     * Unlike the other target-user calls, target_user_id here is a query parameter rather than a
     * path segment. The reply is an untyped map, so key names and value types depend on the server
     * and the JSON converter, and callers read entries by name.
     */
    @POST("voice/rooms/{room_id}/seats/{seat_id}/invite")
    suspend fun inviteSeatUser(
        @Path("room_id") roomId: Int,
        @Path("seat_id") seatId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("target_user_id") targetUserId: Int,
    ): Map<String, Any?>

    /**
     * Returns only an acknowledgement. takeSeat, on the same seat path with up-mic, returns the
     * full layout.
     */
    @POST("voice/rooms/{room_id}/seats/{seat_id}/request")
    suspend fun requestSeat(
        @Path("room_id") roomId: Int,
        @Path("seat_id") seatId: Int,
        @Query("user_id") userId: Int,
    ): SeatRequestAckDto

    @POST("voice/rooms/{room_id}/seats/{seat_id}/up-mic")
    suspend fun takeSeat(
        @Path("room_id") roomId: Int,
        @Path("seat_id") seatId: Int,
        @Query("user_id") userId: Int,
    ): SeatLayoutDto

    /**
     * viewerUserId is optional. leaveSeat(7, 2, 42, null) sends only user_id=42, while
     * leaveSeat(7, 2, 42, 9) also appends viewer_user_id=9.
     */
    @POST("voice/rooms/{room_id}/seats/{seat_id}/down-mic")
    suspend fun leaveSeat(
        @Path("room_id") roomId: Int,
        @Path("seat_id") seatId: Int,
        @Query("user_id") userId: Int,
        @Query("viewer_user_id") viewerUserId: Int?,
    ): SeatLayoutDto

    /**
     * The new mode travels in the body and the viewer in the query. The reply is the resulting
     * seat layout.
     */
    @POST("voice/rooms/{room_id}/seat-mode")
    suspend fun changeSeatMode(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Body body: ChangeSeatModeRequestDto,
    ): SeatLayoutDto

    /**
     * inviteToken is non-null, so it is always sent, and accept is sent as true or false.
     */
    @POST("voice/rooms/{room_id}/seats/{seat_id}/invite/respond")
    suspend fun respondSeatInvite(
        @Path("room_id") roomId: Int,
        @Path("seat_id") seatId: Int,
        @Query("user_id") userId: Int,
        @Query("accept") accept: Boolean,
        @Query("invite_token") inviteToken: String,
    ): SeatLayoutDto

    /**
     * Posts to the same path that getRoomDisplay reads with GET. The update returns its own
     * response DTO rather than the display state.
     */
    @POST("voice/rooms/{room_id}/display")
    suspend fun updateRoomDisplay(
        @Path("room_id") roomId: Int,
        @Body body: UpdateLantaRenDisplayRequestDto,
        @Query("viewer_user_id") viewerUserId: Int,
    ): UpdateLantaRenDisplayResponseDto

    @GET("voice/rooms/{room_id}/display")
    suspend fun getRoomDisplay(@Path("room_id") roomId: Int): LantaRenDisplayStateDto

    @POST("voice/rooms/{room_id}/background")
    suspend fun updateRoomBackground(
        @Path("room_id") roomId: Int,
        @Body body: UpdateLantaRenBackgroundRequestDto,
        @Query("user_id") userId: Int,
    ): UpdateLantaRenBackgroundResponseDto

    @GET("voice/rooms/{room_id}/identity")
    suspend fun getLantaRenIdentity(@Path("room_id") roomId: Int): LantaRenIdentityDto

    /**
     * The POST and the GET on the identity path return the same LantaRenIdentityDto, so the update
     * reply can replace a previously fetched identity.
     */
    @POST("voice/rooms/{room_id}/identity")
    suspend fun updateRoomIdentity(
        @Path("room_id") roomId: Int,
        @Body body: UpdateLantaRenIdentityRequestDto,
        @Query("user_id") userId: Int,
    ): LantaRenIdentityDto

    /**
     * window is passed through unchecked, as on the board call.
     */
    @GET("voice/rooms/{room_id}/rank/summary")
    suspend fun getRankSummary(
        @Path("room_id") roomId: Int,
        @Query("window") window: String,
    ): LantaRenRankSummaryDto

    /**
     * Each custom-background call sends kind as a query parameter, including the room-independent
     * package list. kind therefore travels separately from the room id on every request.
     */
    @GET("voice/rooms/{room_id}/backgrounds/custom/my")
    suspend fun getMyCustomBackgrounds(
        @Path("room_id") roomId: Int,
        @Query("kind") kind: Int,
        @Query("user_id") userId: Int,
    ): ObvoTorMyListDto

    @GET("voice/rooms/{room_id}/backgrounds/custom/credits")
    suspend fun getCustomBackgroundCredits(
        @Path("room_id") roomId: Int,
        @Query("kind") kind: Int,
        @Query("user_id") userId: Int,
    ): ObvoTorCreditsDto

    @GET("voice/backgrounds/custom/packages")
    suspend fun getCustomBackgroundPackages(
        @Query("kind") kind: Int,
    ): ObvoTorPackageListDto

    /**
     * The purchase, submit and activate calls put their payload in the body, while kind and
     * user_id stay in the query.
     */
    @POST("voice/rooms/{room_id}/backgrounds/custom/purchase")
    suspend fun purchaseCustomBackgroundPackage(
        @Path("room_id") roomId: Int,
        @Body body: PurchaseObvoTorPackageRequestDto,
        @Query("kind") kind: Int,
        @Query("user_id") userId: Int,
    ): PurchaseObvoTorPackageResponseDto

    @POST("voice/rooms/{room_id}/backgrounds/custom/submit")
    suspend fun submitCustomBackground(
        @Path("room_id") roomId: Int,
        @Body body: SubmitObvoTorRequestDto,
        @Query("kind") kind: Int,
        @Query("user_id") userId: Int,
    ): SubmitObvoTorResponseDto

    @POST("voice/rooms/{room_id}/backgrounds/custom/activate")
    suspend fun activateCustomBackground(
        @Path("room_id") roomId: Int,
        @Body body: ActivateObvoTorRequestDto,
        @Query("kind") kind: Int,
        @Query("user_id") userId: Int,
    ): ActivateObvoTorResponseDto

    /**
     * Has no body and identifies its target only by room, kind and user.
     */
    @POST("voice/rooms/{room_id}/backgrounds/custom/deactivate")
    suspend fun deactivateCustomBackground(
        @Path("room_id") roomId: Int,
        @Query("kind") kind: Int,
        @Query("user_id") userId: Int,
    ): DeactivateObvoTorResponseDto

    /**
     * The battle calls all send viewer_user_id. start, stop and round/stop share
     * LanreRelActionResponseDto as their reply type.
     */
    @GET("voice/rooms/{room_id}/battle/durations")
    suspend fun getBattleDurations(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): LanreRelDurationOptionsResponseDto

    /**
     * The configuration travels in the body.
     */
    @POST("voice/rooms/{room_id}/battle/config")
    suspend fun updateBattleConfig(
        @Path("room_id") roomId: Int,
        @Body body: LanreRelConfigRequestDto,
        @Query("viewer_user_id") viewerUserId: Int,
    ): LanreRelConfigResponseDto

    @POST("voice/rooms/{room_id}/battle/start")
    suspend fun startBattle(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): LanreRelActionResponseDto

    @POST("voice/rooms/{room_id}/battle/stop")
    suspend fun stopBattle(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): LanreRelActionResponseDto

    /**
     * Sits on its own path, battle/round/stop, separate from the battle/stop call above.
     */
    @POST("voice/rooms/{room_id}/battle/round/stop")
    suspend fun stopBattleRound(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): LanreRelActionResponseDto

    /**
     * The catalog endpoints below return a bare JSON array, which is decoded straight into a List.
     */
    @GET("voice/rooms/{room_id}/gifts")
    suspend fun getGiftCatalog(@Path("room_id") roomId: Int): List<GiftCatalogItemDto>

    @GET("voice/gift-types")
    suspend fun getGiftTypes(): List<GiftTypeDto>

    @GET("voice/gift-quantity-presets")
    suspend fun getGiftQuantityPresets(): List<GiftQuantityPresetDto>

    @GET("voice/categories")
    suspend fun getVoiceCategories(): List<VoiceCategoryDto>

    /**
     * Sends the room id and the body, but no user parameter.
     */
    @POST("voice/rooms/{room_id}/entertainment/sud/create-order")
    suspend fun createSudOrder(
        @Path("room_id") roomId: Int,
        @Body body: SudCreateOrderRequestDto,
    ): SudCreateOrderResponseDto

    /**
     * The entertainment calls take only the room id, and all but start and create-order send no
     * body.
     */
    @GET("voice/rooms/{room_id}/entertainment/state")
    suspend fun getEntertainmentState(@Path("room_id") roomId: Int): EntertainmentGameStateDto

    @POST("voice/rooms/{room_id}/entertainment/join")
    suspend fun joinEntertainmentGame(@Path("room_id") roomId: Int): EntertainmentJoinGameResponseDto

    @POST("voice/rooms/{room_id}/entertainment/leave")
    suspend fun leaveEntertainmentGame(@Path("room_id") roomId: Int): EntertainmentLeaveGameResponseDto

    @POST("voice/rooms/{room_id}/entertainment/start")
    suspend fun startEntertainmentGame(
        @Path("room_id") roomId: Int,
        @Body body: EntertainmentStartGameRequestDto,
    ): EntertainmentStartGameResponseDto

    @POST("voice/rooms/{room_id}/entertainment/playing")
    suspend fun setEntertainmentPlaying(@Path("room_id") roomId: Int): EntertainmentSetPlayingResponseDto

    @POST("voice/rooms/{room_id}/entertainment/stop")
    suspend fun stopEntertainmentGame(@Path("room_id") roomId: Int): EntertainmentStopGameResponseDto

    /**
     * Sits under wallet/ rather than voice/ and takes only user_id.
     */
    @GET("wallet/balance")
    suspend fun getWalletBalance(
        @Query("user_id") userId: Int,
    ): WalletBalanceDto

    /**
     * Looks up another user by path id and sends no viewer id.
     */
    @GET("voice/users/{target_user_id}/current-room")
    suspend fun getUserCurrentRoom(
        @Path("target_user_id") targetUserId: Int,
    ): UserCurrentLantaRenDto

    /**
     * role is always sent. password is omitted when null, the same as in getLantaRen.
     */
    @GET("voice/rooms/{room_id}/zego-session")
    suspend fun getZegoSession(
        @Path("room_id") roomId: Int,
        @Query("user_id") userId: Int,
        @Query("password") password: String?,
        @Query("role") role: String,
    ): LantaRenZegoSessionDto

    /**
     * The gift details travel in the body, and the sender's user_id goes in the query.
     */
    @POST("voice/rooms/{room_id}/gifts/send")
    suspend fun sendGift(
        @Path("room_id") roomId: Int,
        @Body body: SendGiftRequestDto,
        @Query("user_id") userId: Int,
    ): SendGiftResponseDto

    @GET("voice/rooms/{room_id}/lucky-bags/options")
    suspend fun getValnoToSendOptions(
        @Path("room_id") roomId: Int,
        @Query("user_id") userId: Int,
    ): ValnoToSendOptionsDto

    @POST("voice/rooms/{room_id}/lucky-bags/send")
    suspend fun sendValnoTo(
        @Path("room_id") roomId: Int,
        @Body body: SendValnoToRequestDto,
        @Query("user_id") userId: Int,
    ): SendValnoToResponseDto

    /**
     * limit is always sent with the user id. bag ids from this list are the bagId that
     * claimValnoTo places in its path.
     */
    @GET("voice/rooms/{room_id}/lucky-bags/active")
    suspend fun getActiveLuckyBags(
        @Path("room_id") roomId: Int,
        @Query("user_id") userId: Int,
        @Query("limit") limit: Int,
    ): ValnoToActiveListDto

    @POST("voice/rooms/{room_id}/lucky-bags/{bag_id}/claim")
    suspend fun claimValnoTo(
        @Path("room_id") roomId: Int,
        @Path("bag_id") bagId: Int,
        @Query("user_id") userId: Int,
    ): ClaimValnoToResponseDto

    /**
     * The leave, presence, call-release and call-hold calls below return untyped maps. Callers
     * read any fields by key.
     */
    @POST("voice/rooms/{room_id}/leave")
    suspend fun leaveLantaRen(
        @Path("room_id") roomId: Int,
        @Query("user_id") userId: Int,
    ): Map<String, Any?>

    @POST("voice/rooms/{room_id}/presence/touch")
    suspend fun touchPresence(
        @Path("room_id") roomId: Int,
        @Query("user_id") userId: Int,
    ): Map<String, Any?>

    @POST("voice/rooms/{room_id}/call/release")
    suspend fun releaseCall(
        @Path("room_id") roomId: Int,
        @Query("user_id") userId: Int,
    ): Map<String, Any?>

    @POST("voice/rooms/{room_id}/call/hold")
    suspend fun holdCall(
        @Path("room_id") roomId: Int,
        @Query("user_id") userId: Int,
    ): Map<String, Any?>

    /**
     * Returns the updated seat layout, as setSeatLocked does. enabled and locked are always sent
     * as booleans.
     */
    @POST("voice/rooms/{room_id}/seats/{seat_id}/request-mode")
    suspend fun setSeatRequestMode(
        @Path("room_id") roomId: Int,
        @Path("seat_id") seatId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("enabled") enabled: Boolean,
    ): SeatLayoutDto

    @POST("voice/rooms/{room_id}/seats/{seat_id}/lock")
    suspend fun setSeatLocked(
        @Path("room_id") roomId: Int,
        @Path("seat_id") seatId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
        @Query("locked") locked: Boolean,
    ): SeatLayoutDto

    /**
     * Lists users that unbanKickedUser can restore one at a time.
     */
    @GET("voice/rooms/{room_id}/kicked-users")
    suspend fun getKickedUsers(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): KickedUsersResponseDto

    /**
     * Sends the new password in the JSON body and returns Unit. Reading a protected room passes
     * the password as a query parameter instead.
     */
    @POST("voice/rooms/{room_id}/password")
    suspend fun updateRoomPassword(
        @Path("room_id") roomId: Int,
        @Body body: UpdateRoomPasswordRequestDto,
        @Query("user_id") userId: Int,
    )

    /**
     * Clears all pending requests in one call. It returns SeatRequestsRejectAllDto, not the
     * per-request acknowledgement used by rejectSeatRequest.
     */
    @POST("voice/rooms/{room_id}/seat-requests/reject-all")
    suspend fun rejectAllSeatRequests(
        @Path("room_id") roomId: Int,
        @Query("viewer_user_id") viewerUserId: Int,
    ): SeatRequestsRejectAllDto
}
