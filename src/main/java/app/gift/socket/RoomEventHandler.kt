/*
 * Routes each incoming room socket frame to the code that handles its type. handleEvent rejects
 * frames when the room id is not positive or no account id is given, stamps the event time, and
 * then offers the frame to RoomEventParser.dispatchRoomEvent with a freshly built composite
 * callback. The local when on the type string runs only if that dispatcher declines the frame. Its
 * branches post InviteEvents, update host controllers and hop to the UI thread through
 * host.runOnUiThread. callbackQueue, eventBuffer, battleActive and lastEventTime persist across
 * frames, and any exception raised while handling a frame is swallowed.
 */
package app.gift.socket

import android.os.Build
import android.os.SystemClock
import app.actions.VoiceGiftSentHandler
import app.agency.AgencyPicker
import app.badge2.BadgeCallback
import app.badge2.BadgeNoticeAction
import app.bootstrap.VoiceChatUtils
import app.chat2.ActionDispatcher
import app.json.optStringOrNull
import app.room.callback.RoomUserCallback
import app.room.presence.RoomPresenceHandler
import app.room.task.RoomUserTask
import app.seatdisplay.SeatDisplayUpdatePayload
import app.shake.Analytics
import app.ui.ActivityHolder
import app.util3.ViewFinder
import app.vip.center.SeatInviteAction
import app.voice.profile.AdminsUpdatedEvent
import app.voice.profile.ChatMuteUpdatedEvent
import app.voice.profile.InviteDeclineEvent
import app.voice.profile.InviteEvents
import app.voice.profile.UserKickedEvent
import app.voice.profile.UserLeftEvent
import app.voice.room.CallbackInvoker2
import app.voice.room.VoiceMemberCache
import app.voice.room.LantaRenCallback
import app.voice.state.ApplyRoomState
import app.voice.state.RoomDeltaOutcome
import app.voice.state.RoomSeqTracker
import app.voice.state.RoomStateApplier
import app.lantaren.rank.RankPush
import kotlinx.coroutines.launch

/**
 * Every collaborator, provider and controller is reached through roomHost, and callbacks get this
 * handler passed in so they can reach it back.
 */
class RoomEventHandler(val roomHost: RoomDeps) {
    fun handleEvent(event: RoomEventFrame, roomId: Int, accountId: Int?) {
        val host = roomHost
        // Both guards return before any parsing, so a frame that arrives before a room or an
        // account is known is dropped silently.
        if (roomId <= 0 || accountId == null) return
        try {
            val json = event.json()
            val type = event.type()

            markEventTime(type)

            // The composite is rebuilt for every frame. It receives three EffectSocketHandler
            // instances that differ only by the index 0, 1 or 2, and two LantaRenStateHandler
            // instances built from different argument lists.
            val dispatcherCallback =
                AgencyPicker(
                    ActionDispatcher(host.wsBindingsDeps),
                    LantaRenCallback(host.wsBindingsDeps, roomId, accountId),
                    LantaRenStateHandler(host.wsBindingsDeps, roomId),
                    EffectSocketHandler(host.wsBindingsDeps, 0),
                    BadgeCallback(roomId, host.wsBindingsDeps, accountId),
                    EffectSocketHandler(host.wsBindingsDeps, 1),
                    LantaRenStateHandler(accountId, host.wsBindingsDeps),
                    EffectSocketHandler(host.wsBindingsDeps, 2),
                )
            // A true result means the frame was consumed. The method then returns, so a type
            // claimed by the dispatcher never reaches the branches below.
            if (RoomEventParser.dispatchRoomEvent(type, json, roomId, dispatcherCallback)) return

            // A local alias of callbackQueue, used by the chat_cleared and seat_display_updated
            // branches.
            val eventQueue = callbackQueue

            when (type) {
                "user_joined", "user_left" -> {
                    // Joins and leaves share this presence handler. The leave-only extras below
                    // run after it.
                    RoomPresenceHandler.handleUserPresence(
                        type,
                        json,
                        roomId,
                        accountId,
                        host.userEventFlagProvider(),
                        host.presenceSnapshot,
                        host.userProfileCache,
                        host.context,
                        host.chatViewProvider(),
                        host.systemMessagesControllerProvider(),
                        RoomUserCallback(this, roomId, 8),
                        RoomUserTask(this, roomId, 4),
                        host.runOnUiThread,
                    )
                    if (type == "user_left") {
                        try {
                            // The payload may be null here. Any exception from onUserLeft is
                            // swallowed so that the UserLeftEvent below is still posted.
                            host.memberPresence.onUserLeft(json.optJSONObject("payload"))
                        } catch (e: Exception) {
                            // Best effort; the presence event is still posted below.
                        }
                        // A missing payload or user_id gives 0, so no UserLeftEvent is posted for
                        // it.
                        val leftUserId = json.optJSONObject("payload")?.optInt("user_id", 0) ?: 0
                        if (leftUserId > 0) InviteEvents.post(UserLeftEvent(roomId, leftUserId))
                    }
                    // Game seat UI is resynced after both joins and leaves.
                    host.entertainmentGameController.syncGameSeatUi(accountId)
                }
                "chat_message" -> {
                    // Only the presence of the key matters here, not its value. The resulting flag
                    // travels into ItemCollector as the completion callback.
                    val hasCatchUp = json.has("catch_up_after_id")
                    app.vip.center.AppUtils.handleChatMessage(
                        json = json,
                        selfUserId = accountId,
                        currentUserDisplayName = host.currentUserDisplayNameProvider(),
                        currentUserAvatarUrl = host.currentUserAvatarUrlProvider(),
                        roomOwnerUserId = host.roomOwnerUserIdProvider(),
                        roomModeratorUserIds = host.roomModeratorUserIds,
                        userProfileCache = host.userProfileCache,
                        pendingProfileFetches = host.pendingProfileFetches,
                        profileFetchCoalescer = host.profileFetchCoalescer,
                        chatRecycler = host.chatViewProvider(),
                        runOnUiThread = host.runOnUiThread,
                        onComplete = ItemCollector(hasCatchUp, this),
                    )
                }
                "gift_sent" -> {
                    // Each provider and orchestrator flag is read once into a local before the
                    // call, so the handler sees one consistent set of values for this frame.
                    val isInForeground = host.isInForegroundProvider()
                    val giftsGiftViews = host.giftsOrchestrator.giftViewsEnabled
                    val giftsTopSenders = host.giftsOrchestrator.topSendersEnabled
                    val giftsTopGifters = host.giftsOrchestrator.topGiftersEnabled
                    val displayCache = host.userProfileCache
                    val displayPending = host.pendingProfileFetches
                    val displayCoalescer = host.profileFetchCoalescer
                    val roomOwnerId = host.roomOwnerUserIdProvider()
                    val moderatorIds = host.roomModeratorUserIds
                    val ownerDisplayName = host.currentUserDisplayNameProvider()
                    val ownerAvatarUrl = host.currentUserAvatarUrlProvider()
                    val seats = host.lastSeatSnapshotProvider()
                    VoiceGiftSentHandler.handleGiftSent(
                        json = json,
                        roomId = roomId,
                        selfUserId = accountId,
                        isInForeground = isInForeground,
                        giftViews = giftsGiftViews,
                        topSenders = giftsTopSenders,
                        topGifters = giftsTopGifters,
                        userProfileCache = displayCache,
                        pendingProfileFetches = displayPending,
                        profileFetchCoalescer = displayCoalescer,
                        roomOwnerUserId = roomOwnerId,
                        roomModeratorUserIds = moderatorIds,
                        currentUserDisplayName = ownerDisplayName,
                        currentUserAvatarUrl = ownerAvatarUrl,
                        lastSeatSnapshot = seats,
                        onRefreshTopSenders = host.giftsOrchestrator.refreshTopSenders,
                        onRefreshTopGifters = host.giftsOrchestrator.refreshTopGifters,
                        onMentionGift = host.giftsOrchestrator.mentionGift,
                        onUiEffect = host.giftsOrchestrator.uiEffect,
                        chatRecycler = host.chatViewProvider(),
                        onInfluencerSnapshot = PropertyDispatcher(this, 0),
                        onHotProductSnapshot = PropertyDispatcher(this, 1),
                    )
                    // This check runs after handleGiftSent, so the chat and gift effects above
                    // happen for every gift frame, whatever room the frame names.
                    val eventRoomId = event.roomId()
                    if (roomId <= 0) return
                    // Only gifts sent in this room restart the rank badge timer.
                    if (eventRoomId.trim() != roomId.toString()) return
                    // The timer restarts with a 3000 ms argument and the current elapsed realtime.
                    host.roomRankBadgeController.restartTimer(roomId, 3000L, SystemClock.elapsedRealtime())
                    // Gifts are forwarded to the battle UI only while battleStatus is non-zero. A
                    // frame that parseGiftMessage cannot parse is dropped.
                    if (host.battleUiController.battleStatus != 0) {
                        val parsedGift = app.util3.AppUtils.parseGiftMessage(json)
                        if (parsedGift != null) {
                            host.runOnUiThread {
                                roomHost.battleUiController.onVoicePushGiftEvent(parsedGift)
                            }
                        }
                    }
                }
                "chat_cleared" -> {
                    // catchUpId is null when the key is absent. Otherwise it is the key's long
                    // value, with 0 as optLong's fallback.
                    val catchUpId = if (json.has("catch_up_after_id")) json.optLong("catch_up_after_id", 0L) else null
                    if (catchUpId == null) {
                        // The queue is reset only when the frame has no catch_up_after_id. Pending
                        // queued work, such as seat display applies, is discarded.
                        eventQueue.reset()
                    }
                    VoiceChatUtils.postActorSystemMessage(
                        json = json,
                        selfUserId = accountId,
                        context = host.context,
                        chatRecycler = host.chatViewProvider(),
                        systemMessagesController = host.systemMessagesControllerProvider(),
                        runOnUiThread = host.runOnUiThread,
                        silentOverrideCatchUpId = catchUpId,
                    )
                }
                "user_kicked" -> {
                    // This is null when the payload is missing or the id is not positive.
                    val kickedUserId = json.optJSONObject("payload")?.optInt("user_id", 0)
                        ?.takeIf { it > 0 }
                    // A kick of the current account skips the event post, the cache removal and
                    // the mic reload. RoomEventParser.handleUserKicked still runs in every case.
                    if (kickedUserId != null && kickedUserId != accountId) {
                        InviteEvents.post(UserKickedEvent(roomId, kickedUserId))
                        VoiceMemberCache.removeMember(roomId, kickedUserId)
                        // Reloads mic state through getRoomMic in the host scope, without waiting
                        // for it.
                        launchRoomTask(roomId, accountId)
                    }
                    RoomEventParser.handleUserKicked(
                        json,
                        accountId,
                        host.context,
                        PropertyDispatcher(this, 8),
                        host.runOnUiThread,
                        RoomTaskAction(this, 6),
                    )
                }
                "room_banned" -> {
                    // Banning is delegated entirely. Dispatcher index 9 and task index 0 are the
                    // callbacks it can call back into.
                    RoomEventParser.handleRoomBanned(
                        json,
                        accountId,
                        host.context,
                        PropertyDispatcher(this, 9),
                        host.runOnUiThread,
                        BadgeNoticeAction(28),
                        RoomTaskAction(this, 0),
                    )
                }
                "seat_invite" -> {
                    // Invite dialogs are shown and dismissed through callbacks bound to this
                    // handler.
                    RoomStateApplier.handleSeatInvite(
                        json = json, roomId = roomId, selfUserId = accountId,
                        userProfileCache = host.userProfileCache,
                        runOnUiThread = host.runOnUiThread,
                        showSeatInviteDialog = SeatInviteAction(this, 8),
                        dismissSeatInviteDialog = CallbackInvoker2(this, 2),
                    )
                }
                "seat_invite_declined" -> {
                    val payload = json.optJSONObject("payload") ?: return
                    val inviterId = payload.optInt("inviter_user_id", 0)
                    val targetId = payload.optInt("target_user_id", 0)
                    // The decline is posted only to the inviter, and only when the target id is
                    // positive. A missing seat_id is posted as 0.
                    if (inviterId != accountId || targetId <= 0) return
                    InviteEvents.post(
                        InviteDeclineEvent(
                            roomId,
                            payload.optInt("seat_id", 0),
                            inviterId,
                            targetId,
                        )
                    )
                }
                "chat_mute_updated" -> {
                    val payload = json.optJSONObject("payload") ?: return
                    // The -1 default makes a missing target post no event.
                    val targetUserId = payload.optInt("target_user_id", -1)
                    val muted = payload.optBoolean("muted", false)
                    if (targetUserId > 0) InviteEvents.post(ChatMuteUpdatedEvent(roomId, targetUserId, muted))
                    // Only the affected user gets a toast, and the muted flag picks which of two
                    // string resources it shows.
                    if (targetUserId == accountId) {
                        host.runOnUiThread { host.showToast(if (muted) 2131889968 else 2131889976) }
                    }
                }
                "seat_requests_updated" -> {
                    val payload = json.optJSONObject("payload") ?: return
                    // Every client refreshes cooldowns from the full id list. optInt turns
                    // non-numeric entries into 0, so [5, "x", 7] becomes [5, 0, 7].
                    val pendingIds = payload.optJSONArray("pending_user_ids")
                    if (pendingIds != null) {
                        host.seatRequestsController.refreshCooldown(
                            List(pendingIds.length()) { pendingIds.optInt(it) },
                        )
                    }
                    // The pending count is shown only to the host or an admin. Negative counts are
                    // clamped, so -3 becomes 0.
                    if (!host.isCurrentUserHostOrAdmin(accountId)) return
                    host.seatRequestsController.setRequestCount(
                        payload.optInt("pending_count", 0).coerceAtLeast(0)
                    )
                }
                "room_admins_updated" -> {
                    // parseAdminIds receives the host's moderator id collection. The
                    // AdminsUpdatedEvent is posted only when it returns a non-null result.
                    ViewFinder.parseAdminIds(json, host.roomModeratorUserIds)
                        ?.let { InviteEvents.post(AdminsUpdatedEvent(roomId, it)) }
                    host.runOnUiThread { host.updateRoomOwnerSection() }
                    // This call runs on the socket thread, while the owner section and the
                    // self-role refresh are posted to the UI thread.
                    host.entertainmentGameController.onPrivilegeChanged(accountId)
                    host.runOnUiThread {
                        host.refreshSelfRole(accountId)
                    }
                }
                "seat_display_updated" -> {
                    // A frame that parseSeatDisplay rejects returns null and changes nothing.
                    val snapshot = RoomStateApplier.parseSeatDisplay(
                        roomId,
                        json,
                    )
                    snapshot?.let {
                        // Each snapshot is stored in eventBuffer. A queued task then calls
                        // applyLatestBufferedSeatDisplay, so the apply runs when callbackQueue
                        // gets to it, not inline.
                        eventBuffer.put(it)
                        eventQueue.post { host.applyLatestBufferedSeatDisplay() }
                    }
                }
                "seat_emoji" -> {
                    val payload = json.optJSONObject("payload") ?: return
                    val seatId = payload.optInt("seat_id", -1)
                    val emojiUrl = payload.optString("emoji_url", "").trim()
                    // Both a positive seat id and a non-blank emoji_url are required, even when a
                    // WebP variant is present.
                    if (seatId <= 0 || emojiUrl.isEmpty()) return
                    val webpUrl = payload.optStringOrNull("emoji_url_webp")?.trim().orEmpty()
                    // The WebP variant is only used from API 28 on.
                    val reactionUrl =
                        if (Build.VERSION.SDK_INT >= 28 && app.util3.AppUtils.hasMeaningfulValue(webpUrl)) webpUrl else emojiUrl
                    // A missing sender defaults to -1 before being compared with accountId.
                    val isSelf = payload.optInt("sender_user_id", -1) == accountId
                    host.runOnUiThread {
                        host.showSeatReaction(
                            seatId,
                            reactionUrl,
                            isSelf,
                        )
                    }
                }
                "seat_display_result" -> {
                    val result = RoomStateApplier.parseDisplayResult(json) ?: return
                    host.runOnUiThread { host.handleSeatActionResult(result) }
                }
                "battle_updated" -> {
                    val battle = app.util3.AppUtils.parseLanreRelStateOrNull(json) ?: return
                    // On the first battle frame battleActive is still null, so the previous state
                    // comes from the controller's battleStatus. After that, the cached value is
                    // used.
                    val hadBattleBeforeUpdate =
                        battleActive ?: (host.battleUiController.battleStatus != 0)
                    val hasBattleNow = battle.battle_status != 0
                    battleActive = hasBattleNow
                    host.runOnUiThread { host.showBattleState(battle) }
                    // Example: the first frame arrives with controller status 0 and battle_status
                    // 2, so the old state is false and the new one true, and a reload is launched.
                    // A following frame with status 2 compares true to true and launches nothing.
                    if (hadBattleBeforeUpdate != hasBattleNow) {
                        // Battle started or ended: reload the room state.
                        host.scope.launch {
                            roomHost.getRoomMic(roomId, accountId)
                        }
                    }
                }
                "seat_layout_updated", "room_delta" -> {
                    // The timestamp is recorded for both types before the delta is validated, so
                    // even a rejected delta updates it.
                    host.recordSeatLayoutUpdatedAt(SystemClock.elapsedRealtime())
                    // seat_layout_updated passes its payload straight through. room_delta is first
                    // checked by RoomSeqTracker, and an Empty outcome still calls applyRoomDelta
                    // with a null roomObj.
                    val roomObj = if (type == "room_delta") {
                        // A rejected delta is dropped without touching the room state.
                        when (val outcome = RoomSeqTracker.handleUpdate(roomId, json.optJSONObject("payload"))) {
                            is ApplyRoomState -> outcome.state
                            RoomDeltaOutcome.Empty -> null
                            RoomDeltaOutcome.Rejected -> return
                        }
                    } else json.optJSONObject("payload")
                    // All seat-invite, mic, text and avatar follow-ups come back through
                    // dispatcher and task callbacks bound to this handler by index.
                    RoomStateApplier.applyRoomDelta(
                        roomId = roomId,
                        selfUserId = accountId,
                        livestreamUrl = host.roomPasswordProvider(),
                        roomObj = roomObj,
                        scope = host.scope,
                        resources = host.resources,
                        titleTextView = host.titleViewProvider(),
                        idTextView = host.idViewProvider(),
                        viewerCountTextView = host.viewerCountViewProvider(),
                        hostAvatarImageView = host.hostAvatarViewProvider(),
                        onUpdateHotSeat = PropertyDispatcher(this, 2),
                        onResolvePendingSeatInvite = PropertyDispatcher(this, 3),
                        onResolveSeatInvitesForSeat = PropertyDispatcher(this, 4),
                        onClearSeatInvitesForUsers = PropertyDispatcher(this, 5),
                        onEnsureInitialLastMicSeatId = RoomTaskAction(this, 3),
                        onRefreshEffectiveMicState = PropertyDispatcher(this, 6),
                        onGiftViewsLoaded = RoomTaskAction(this, 4),
                        seatLayoutRenderer = host.seatLayoutRendererProvider(),
                        onApplyRoomText = PropertyDispatcher(this, 7),
                        onApplyHostAvatar = RoomTaskAction(this, 1),
                    )
                    // As with presence changes, game seat UI is resynced after every applied
                    // layout.
                    host.entertainmentGameController.syncGameSeatUi(accountId)
                }
                "room_chat_error" -> {
                    val payload = json.optJSONObject("payload") ?: return
                    val code = payload.optString("code")
                    val errorCode = Analytics.parseCode(code)
                    // Falls through three sources: the resource mapped from the code, then the
                    // trimmed server message if it is not blank, then a default resource.
                    val errorMessage = errorCode?.let { host.getString(it) }
                        ?: payload.optString("message", "").trim().takeIf { it.isNotBlank() }
                        ?: host.getString(2131886539)
                    // This guards against a resolved resource string that is itself blank.
                    if (errorMessage.isNotBlank()) {
                        host.runOnUiThread { host.showStageToast(errorMessage) }
                    }
                }
                "room_rank_updated" -> {
                    val rankPush = json.optJSONObject("payload")?.let { payload ->
                        val window = payload.optString("window").takeUnless { it.isBlank() }
                        // A rank push needs a non-blank window and a total_score that is present
                        // and not JSON null. Otherwise the branch returns.
                        if (window != null && payload.has("total_score") && !payload.isNull("total_score")) {
                            val totalScore = payload.optLong("total_score")
                            // Negative scores are clamped, so -5 becomes 0, while 120 stays 120.
                            RankPush(window, if (totalScore < 0L) 0L else totalScore)
                        } else {
                            null
                        }
                    } ?: return
                    host.runOnUiThread { host.applyRoomRankPush(rankPush) }
                }
                else -> Unit
            }
        } catch (e: Exception) {
            // Malformed events are ignored.
        }
    }

    /**
     * Clears every callback still waiting in the shared queue, including queued seat display
     * applies.
     */
    fun clearPending() {
        callbackQueue.clear()
    }

    /**
     * Elapsed realtime in milliseconds. It stays 0 until the first frame arrives.
     */
    var lastEventTime = 0L

    /**
     * The first call sets the stamp. Later calls move it only after at least 2000 ms have passed:
     * with calls at 1000, 2500 and 3100, it stays 1000 and then becomes 3100.
     */
    fun markEventTime(type: String) {
        val now = SystemClock.elapsedRealtime()
        if (lastEventTime <= 0L) lastEventTime = now
        if (now - lastEventTime >= 2_000L) {
            lastEventTime = now
        }
    }

    /**
     * Used when another member is kicked. It runs the same getRoomMic reload that battle start and
     * end trigger.
     */
    fun launchRoomTask(roomId: Int, accountId: Int) {
        roomHost.scope.launch {
            roomHost.getRoomMic(roomId, accountId)
        }
    }

    /**
     * Shared by the chat, clear and seat display branches, and emptied by clearPending or by a
     * reset on chat_cleared.
     */
    val callbackQueue = ChatItemCallbackQueue()

    /**
     * Caches the last battle state seen in a battle_updated frame. It is null until the first such
     * frame.
     */
    var battleActive: Boolean? = null

    /**
     * Holds parsed seat display snapshots until the queued apply task reads them.
     */
    val eventBuffer = ActivityHolder<SeatDisplayUpdatePayload>(20, false)
}
