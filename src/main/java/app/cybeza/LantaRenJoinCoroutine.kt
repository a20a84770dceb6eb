/*
 * Runs the first entry into a voice room as a suspending extension on LantaRenDeps. It runs
 * preflight, waits for any previous RTC stop, opens the voice WebSocket and fetches the initial
 * room state. That state is then applied to the background, game state, header, seats, admins,
 * mic, lock and user identity before RTC starts with the state's zego session. On any
 * non-cancellation failure it logs the error type, shows a toast chosen by failure type and, for
 * HTTP 403/404, leaves and closes the page.
 */
package app.cybeza

import com.solvifen.app.R
import android.app.Activity
import android.os.SystemClock
import android.widget.Toast
import app.media.support.AudioMixingManager
import app.session2.UserSession2
import app.session2.LantaRenBanNoticeTracker
import app.util3.AppUtils
import app.voice.JoinFailureClassifier
import app.voice.room.LantaRenEntry
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 首次进入语音房的核心协程。
 */
suspend fun LantaRenDeps.joinLantaRen(
    requestId: String,
    selfUserId: Int,
    flowStartMs: Long,
) {
    try {
        PreflightCache.runForRoom(userId)
        // These three steps run in sequence, so the state fetch below starts only after any
        // earlier RTC stop has been awaited and the WebSocket connect has returned.
        awaitPreviousRtcStop(requestId, roomId, userId)
        connectVoiceWebSocket(roomId, userId)
        val stateLoadStartMs = SystemClock.elapsedRealtime()
        // networkLatencyMs is reported separately in the log metadata, next to the wall time
        // measured around the whole helper call.
        val (state, networkLatencyMs) = RoomJoinHelper.fetchInitialRoomState(roomId, selfUserId, teamBattlePassword)
        LantaRenEntry.logTiming(requestId, roomId, "initial_state_fetch_ms", SystemClock.elapsedRealtime() - stateLoadStartMs, userId = selfUserId, metadata = "network_latency_ms=$networkLatencyMs")
        val inProcessRestoreDetected = LantaRenEntry.hasRestorableInProcessSession(roomId)
        if (inProcessRestoreDetected) LantaRenEntry.logMilestone(requestId, roomId, "restorable_in_process_session_detected", selfUserId)
        // This is logging only: it records the seat id when the fetched state already shows the
        // user seated, alongside whether an in-process session is restorable.
        state.seats.firstOrNull { it.occupied && it.user?.user_id == selfUserId }?.let { seat -> LantaRenEntry.logMilestone(requestId, roomId, "initial_state_self_on_seat", selfUserId, metadata = "seat_id=${seat.seat_id} restorable=$inProcessRestoreDetected") }
        markInitialJoinValidated()
        RoomJoinHelper.notifyRoomInvite(this, state)
        setCurrentVoiceBgId(state.voice_bg)
        applyRoomBackground(state.voice_bg_image_thumb ?: state.voice_bg_image, state.voice_bg_image)
        // The result is treated as optional game state and primed before the Sud check below reads
        // the same value.
        val primedGameState = RoomJoinHelper.delayRetry(roomId) as EntertainmentGameStateDto?
        primeEntertainmentGameState(primedGameState)
        val sudGameActive = RoomJoinHelper.isSudGameActive(primedGameState)
        if (sudGameActive) LantaRenEntry.logMilestone(requestId, roomId, "sud_realtime_start_deferred", selfUserId, metadata = "status=${primedGameState?.status?.trim().orEmpty()} provider=${primedGameState?.provider?.trim().orEmpty()} game_id=${primedGameState?.game_id?.trim().orEmpty()} gate=sud_realtime_safe_point")
        renderHeaderFromState(state)
        // The row count grows with seat count: 2 seats give 1 row, 8 give 2, 9 give 3, 20 give 4
        // and 21 or more give 5.
        setCurrentSeatRows(when {
            state.seats.size <= 2 -> 1; state.seats.size <= 8 -> 2
            state.seats.size <= 15 -> 3; state.seats.size <= 20 -> 4; else -> 5 })
        seatLayoutApply(state, selfUserId)
        restoreChatForRoomMode()
        setRoomOwnerUserId(state.owner_user_id)
        val isHost = state.owner_user_id == selfUserId
        setIsCurrentUserHost(isHost)
        setIsChatMutedInRoom(state.is_chat_muted)
        // Any exception while rebuilding admins is swallowed here, so a bad admin list does not
        // abort the join.
        runCatching {
            val roomAdminUserIds = state.room_admin_user_ids
            // With no server list, only the user's own admin flag from a seat is kept; otherwise
            // non-positive ids are dropped and the set is made equal to the server list.
            if (roomAdminUserIds == null) { mRoomAdminUserIds.clear(); if (state.seats.any { it.user?.user_id == selfUserId && it.user?.is_admin == true }) mRoomAdminUserIds.add(selfUserId) }
            else { val admins = roomAdminUserIds.filter { it > 0 }.toSet(); mRoomAdminUserIds.retainAll(admins); mRoomAdminUserIds.addAll(admins) }
        }
        updateMoreToolsVisibility(selfUserId)
        refreshEntertainmentGameUiForPrivilegeChange(selfUserId)
        renderBattleState(state)
        updateCurrentSeatForceMuted(state.seats)
        applyMicState()
        setRoomHasPassword(state.has_password); updateRoomLockIcon()
        // The host takes the owner's nickname and the normalized non-blank avatar from the state;
        // the nickname falls back to the current provider value.
        if (isHost) { setCurrentUserDisplayName(state.owner_nick_name ?: currentUserDisplayNameProvider())
            setCurrentUserAvatarUrl(state.owner_head_image?.takeIf { it.isNotBlank() }?.let(AppUtils::normalizeMediaUrl)) }
        // A still-blank name falls back to the stored session nickname, for hosts and non-hosts
        // alike.
        if (currentUserDisplayNameProvider().isNullOrBlank()) setCurrentUserDisplayName(UserSession2.getNickName(appContext))
        // Elapsed time is measured from flowStartMs, not from the start of this function.
        LantaRenEntry.logTiming(requestId, roomId, "t_join_to_state_applied_ms", SystemClock.elapsedRealtime() - flowStartMs, 1_800, selfUserId)
        AudioMixingManager.setActive(isHost)
        // When a Sud game is active, the room-ready callback and RTC start wait for the safe point
        // that was logged as deferred above.
        if (sudGameActive) awaitSudRealtimeSafePoint()
        onInitialRoomStateReady(roomId, userId, teamBattlePassword)
        val zegoSession = state.zego_session
        // The initial-start mark and the token heartbeat begin before rtcStart receives the
        // session.
        if (zegoSession != null) { rtcMarkInitialStart(zegoSession); rtcStartTokenHeartbeat(); rtcStart(zegoSession)
            LantaRenEntry.logTiming(requestId, roomId, "t_join_to_rtc_start_ms", SystemClock.elapsedRealtime() - flowStartMs, 2_600, selfUserId)
        } else LantaRenEntry.logMilestone(requestId, roomId, "rtc_initial_join_missing_zego_session", selfUserId)
        // Sync is re-enabled only after the room state is applied, so the following sync uses the
        // fetched audio state.
        VoiceSessionController.suppressSync = false
        VoiceSessionController.syncAudioSession(reason = "complete_authoritative_room_audio_state_sync")
        // The follow-up load is launched rather than awaited, so this function returns while that
        // job runs.
        scope.launch(block = RoomEntryLoadJob(isHost, this, selfUserId, state))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that coroutine cancellation propagates and is not shown to
        // the user as a join failure.
        throw e
    } catch (e: Exception) {
        // httpCode is null for non-HTTP errors, so the log reads "type=IOException", or
        // "type=HttpException http=403" for HTTP errors.
        val httpCode = (e as? HttpException)?.code()
        LantaRenEntry.logEntryEvent(
            requestId,
            roomId,
            "join_flow_failed",
            "type=${e.javaClass.simpleName}${httpCode?.let { " http=$it" } ?: ""}",
            selfUserId
        )
        // Only 403 and 404 close the page; other failures leave it open after the toast.
        val fatalJoinError = httpCode == 403 || httpCode == 404
        val message = when {
            e is HttpException -> {
                when (JoinFailureClassifier.classifyJoinFailure(e)) {
                    JoinFailureClassifier.JoinFailureType.PASSWORD_ERROR -> getString(R.string.voice_room_введите_пароль_ок)
                    JoinFailureClassifier.JoinFailureType.TEAM_BATTLE_PASSWORD_ERROR -> getString(R.string.voice_room_неверный_пароль_ок)
                    JoinFailureClassifier.JoinFailureType.ROOM_NOT_FOUND -> getString(R.string.voice_room_ошибка_подключени)
                    JoinFailureClassifier.JoinFailureType.USER_KICKED -> getString(R.string.voice_room_вас_выгнали_временно)
                    JoinFailureClassifier.JoinFailureType.UNKNOWN -> getString(R.string.voice_room_ошибка_подключени)
                }
            }
            else -> getString(R.string.voice_room_ошибка_подключени)
        }
        // The failure is still logged when the ban notice tracker suppresses the toast.
        if (!LantaRenBanNoticeTracker.isSuppressed()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        }
        // 首次进房被明确拒绝（HTTP 403/404）时主动退出房间页
        if (fatalJoinError && appContext is Activity) {
            (appContext as? LantaRenActivity)?.leaveRoomLocally(this.roomId, "explicit_exit")
            // The page is closed only when the context is an Activity; local leave runs first only
            // for a LantaRenActivity.
            appContext.finish()
        }
    } finally { signalSlowNetEnd("voice_initial_join") }
}
