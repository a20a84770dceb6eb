/*
 * Holds the single current call as a StateFlow and runs its lifecycle. showIncomingCall creates a
 * ringing callee state, starts the realtime session and opens CallActivity. endCall stops the
 * service and realtime session, asks for the room seat back, resumes paused room audio and marks
 * the state ENDED. While a call runs, suspendForExternalCall pauses voice-room audio and keeps an
 * ExternalCallSession in busyGate, which endCall releases. Ended call ids are kept for sixty
 * seconds so that late replays of an incoming call are ignored. publishCallState does nothing
 * until initialize or showIncomingCall has set appContext.
 */
package app.call.host

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.cache.disk.BusyGate
import app.realtime.ChatRealtime
import app.session2.UserSession2
import app.voice.room.ConnectionState
import app.voice.room.ExternalCallSession
import app.voice.room.LantaRenEntry
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.network.model.CallSessionViewDto
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.call.CallForegroundService
import app.wallet2.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

object CallManager {
    /**
     * Application context, set by initialize and showIncomingCall; while it is null,
     * publishCallState returns early and endCall skips the service-stop and seat steps.
     */
    var appContext: Context? = null

    /**
     * Holds the gate around the ExternalCallSession from suspendForExternalCall; endCall releases
     * that session only when gate.initialized is true, then clears this field.
     */
    var busyGate: BusyGate? = null

    /**
     * Pairs ChatRealtime.startSession with release, so the session is started once per call and
     * released only if it was started.
     */
    var callServiceStarted: Boolean = false

    /** True while the voice room session is suspended for a call. */
    var externalCallPaused: Boolean = false

    /**
     * endCall cancels and clears this first.
     */
    var pendingTimeoutJob: Job? = null

    /**
     * Only one seat task runs at a time: each launch cancels the previous task, and endCall
     * cancels it before asking for the seat back.
     */
    var seatReconnectJob: Job? = null

    /**
     * Room to rejoin after the call; zero or less makes endCall fall back to
     * LantaRenEntry.pendingRoomId, and endCall resets it to 0.
     */
    var suspendedRoomId: Int = 0

    /**
     * SupervisorJob keeps one failed child from cancelling the other call coroutines;
     * Main.immediate runs a launch at once when already on the main thread.
     */
    val callScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val initialized = AtomicBoolean(false)
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Null means no call. An ended call stays here with status ENDED until
     * delayedCallCleanupCoroutine sets it to null.
     */
    val _callState = MutableStateFlow<CallState?>(null)
    val callState: StateFlow<CallState?> = _callState.asStateFlow()

    /**
     * endCall resets this to 0.
     */
    val _callSeatState = MutableStateFlow(0)
    val callSeatState: StateFlow<Int> = _callSeatState.asStateFlow()

    /**
     * With no replay, events emitted while nothing collects are lost; up to 16 can wait for slow
     * collectors before emit suspends.
     */
    val _callEvents = MutableSharedFlow<CallUiEvent>(extraBufferCapacity = 16)
    val callEvents: SharedFlow<CallUiEvent> = _callEvents.asSharedFlow()

    /** Call ids that ended recently, with the elapsed-realtime moment they ended. */
    val endedCallTimestamps = mutableMapOf<Int, Long>()
    /**
     * Example: a call ending at elapsed time 100000 ms counts as recently ended through 160000 ms.
     */
    const val ENDED_CALL_WINDOW_MS = 60_000L

    fun startCallService(context: Context) {
        if (callServiceStarted) return
        callServiceStarted = true
        ChatRealtime.startSession(context)
    }

    /**
     * The role is chosen by comparing caller_user_id with the local user id. With a local id of 7
     * and caller_user_id 7, the role is CALLER and the other party comes from callee fields. A
     * missing profile gives sex 0 and receiver level 1.
     */
    fun buildCallState(context: Context, dto: CallSessionViewDto, status: CallStatus): CallState {
        val selfId = loadUserId(context)
        val isCaller = dto.caller_user_id == selfId
        val other = if (isCaller) dto.callee else dto.caller
        val otherId = if (isCaller) dto.callee_user_id else dto.caller_user_id
        return CallState(
            callId = dto.id,
            role = if (isCaller) CallRole.CALLER else CallRole.CALLEE,
            status = status,
            otherUserId = otherId,
            otherNickname = other?.nick_name.orEmpty(),
            otherAvatar = other?.avatar,
            otherSex = other?.sex ?: 0,
            otherReceiverLevel = other?.receiver_level ?: 1,
            pricingMode = dto.pricing_mode,
            pricePerMinute = dto.price_per_minute,
            trialSeconds = dto.trial_seconds,
            payerIsMe = (dto.payer_user_id == selfId),
            billingKind = dto.billing_kind,
            billedMinutes = dto.billed_minutes,
        )
    }

    /** Suspends the voice room session while a call is active. */
    fun suspendForExternalCall(context: Context, callSessionId: Int) {
        // A second suspend while already paused does nothing, so only the first call sets up the
        // session and seat task.
        if (externalCallPaused) return
        val appCtx = context.applicationContext
        externalCallPaused = true
        VoiceSessionController.externalCallActive = true
        // pendingRoomId is read under stateLock; a value above 0 means a room session exists, and
        // only then is its audio synced with the "external_call" tag.
        val pendingRoom = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingRoomId }
        if (pendingRoom > 0) {
            AppLog.event(
                "rtc",
                "suspend_external_call",
                "room=${VoiceSessionController.sessionWidth} gen=${VoiceSessionController.sessionHeight}"
            )
            VoiceSessionController.syncAudioSession("external_call")
        }
        seatReconnectJob?.cancel()
        val userId = loadUserId(appCtx)
        // The seat task starts only for a logged-in user, meaning an id above 0.
        if (userId > 0) seatReconnectJob = ioScope.launch { callTimeoutTask(userId) }
        // The gate is stored before the starter coroutine launches, so endCall can always find and
        // release this session.
        val gate = BusyGate { ExternalCallSession(callSessionId, appCtx) }
        busyGate = gate
        callScope.launch { zegoSessionStarter(gate.value as ExternalCallSession, appCtx, callSessionId) }
    }

    fun publishCallState() {
        // Returns silently when there is no call or no context.
        val snapshot = _callState.value ?: return
        val ctx = appContext ?: return
        // A ringing incoming call is declined (calls/{id}/reject); any other is hung up or cancelled.
        callScope.launch { if (snapshot.status == CallStatus.INCOMING_RINGING) callActionTask(snapshot, ctx) else callHangupHandler(snapshot, ctx) }
    }

    fun initialize(context: Context) {
        // compareAndSet makes repeat or concurrent calls return here, so only one state observer
        // is ever launched.
        if (!initialized.compareAndSet(false, true)) return
        appContext = context.applicationContext
        callScope.launch { callStateObserver() }
    }

    /**
     * A null state or an ENDED state both count as no call in progress.
     */
    fun isCallInProgress(): Boolean {
        val s = _callState.value ?: return false
        return s.status != CallStatus.ENDED
    }

    fun launchCallActivity(context: Context) {
        // NEW_TASK allows starting from an application context; SINGLE_TOP and REORDER_TO_FRONT
        // bring back an existing CallActivity instead of stacking a new one.
        val intent = Intent(context, CallActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        // Any exception from startActivity is swallowed.
        runCatching { context.startActivity(intent) }
    }

    /**
     * Show incoming call.
     */
    fun showIncomingCall(
        context: Context,
        callId: Int,
        callerId: Int,
        callerNickname: String,
        callerAvatar: String?,
        pricingMode: String?,
        pricePerMinute: Int,
        trialSeconds: Int,
    ) {
        val appCtx = context.applicationContext
        appContext = appCtx
        // Late replays of a call that already ended are ignored
        if (isRecentlyEnded(callId)) return

        // Another call is still active: only bring the screen back for the same call
        val current = _callState.value
        if (current != null && current.status != CallStatus.ENDED) {
            if (current.callId == callId) launchCallActivity(appCtx)
            return
        }

        startCallService(appCtx)

        // Fields that are not parameters get fixed values: sex 0, receiver level 1, payerIsMe
        // false and billingKind "free".
        val newState = CallState(
            callId = callId,
            role = CallRole.CALLEE,
            status = CallStatus.INCOMING_RINGING,
            otherUserId = callerId,
            otherNickname = callerNickname,
            otherAvatar = callerAvatar,
            otherSex = 0,
            otherReceiverLevel = 1,
            pricingMode = pricingMode,
            pricePerMinute = pricePerMinute,
            trialSeconds = trialSeconds,
            payerIsMe = false,
            billingKind = "free",
        )
        _callState.value = newState
        launchCallActivity(appCtx)
        callScope.launch { callSessionSync(callId = callId, context = appCtx) }
    }

    fun loadUserId(context: Context): Int {
        // Returns 0 when no user id is stored; callers treat only ids above 0 as a logged-in user.
        return UserSession2.getUserId(context) ?: 0
    }

    fun endCall(endReason: String?) {
        pendingTimeoutJob?.cancel()
        pendingTimeoutJob = null
        // Captured before externalCallPaused is cleared below, because the audio-resume step at
        // the end depends on it.
        val endedWhileExternalPaused = externalCallPaused
        val gate = busyGate
        // The flag is cleared before release, so a second endCall does not release the same
        // session again.
        if (gate != null && gate.initialized) {
            gate.initialized = false
            (gate.value as ExternalCallSession).release()
        }
        busyGate = null
        externalCallPaused = false
        _callSeatState.value = 0
        val ctx = appContext
        // A failure to stop the foreground service is ignored.
        if (ctx != null) runCatching { ctx.stopService(Intent(ctx, CallForegroundService::class.java)) }
        if (callServiceStarted) {
            callServiceStarted = false
            ChatRealtime.release()
        }

        // Give the seat back in the room that was left for the call
        val roomCtx = appContext
        if (roomCtx != null) {
            seatReconnectJob?.cancel()
            seatReconnectJob = null
            val userId = loadUserId(roomCtx)
            var roomId = suspendedRoomId
            if (roomId <= 0) {
                roomId = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingRoomId }
            }
            suspendedRoomId = 0
            // The seat is requested only when both the user id and the room id are positive.
            if (userId > 0 && roomId > 0) {
                ioScope.launch { callHistoryTask(roomId, userId) }
            }
        }

        if (endedWhileExternalPaused) {
            VoiceSessionController.externalCallActive = false
            val pending = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingRoomId }
            // Room audio resumes only if a room is still pending and no stop was requested;
            // otherwise externalCallActive is just cleared.
            if (pending > 0 && !VoiceSessionController.stopRequested) {
                val client = VoiceSessionController.rtcController
                AppLog.event(
                    "rtc",
                    "resume_external_call",
                    "room=${VoiceSessionController.sessionWidth} gen=${VoiceSessionController.sessionHeight}" +
                        " role=${VoiceSessionController.computeState().role}" +
                        " onSeat=${if (VoiceSessionController.isSpeaker) 1 else 0}" +
                        " micMuted=${if (VoiceSessionController.micMuted) 1 else 0}" +
                        " connected=${if (client.connectionState == ConnectionState.CONNECTED) 1 else 0}" +
                        " connecting=${if (client.connectionState == ConnectionState.CONNECTING) 1 else 0}"
                )
                // Sync suppression is lifted first so the syncAudioSession call below can take
                // effect.
                VoiceSessionController.suppressSync = false
                // The stop flag is reset before the audio session is synced again, so the manager
                // does not treat itself as closing.
                VoiceSessionController.rtcController.stopping = false
                VoiceSessionController.rtcController.resumeAudio("external_call_ended")
                VoiceSessionController.syncAudioSession("external_call_ended")
            }
        }

        val current = _callState.value
        // Remember the ended call id so that replays within the window are ignored
        val endedId = current?.callId ?: 0
        if (endedId > 0) {
            // elapsedRealtime is monotonic, so wall-clock changes do not shorten or extend the
            // window.
            val now = SystemClock.elapsedRealtime()
            endedCallTimestamps[endedId] = now
            // Pruning runs only when a call ends. With now at 200000, an entry from 130000 (70000
            // ms old) is removed and one from 150000 is kept.
            endedCallTimestamps.entries.removeAll { now - it.value > ENDED_CALL_WINDOW_MS }
        }
        if (current != null) {
            // The state is kept as ENDED rather than cleared, so observers see the end reason.
            _callState.value = current.copy(status = CallStatus.ENDED, endReason = endReason)
        }
    }

    /**
     * The window check is inclusive, so an entry exactly 60000 ms old still counts as recently
     * ended.
     */
    fun isRecentlyEnded(callId: Int): Boolean {
        val ts = endedCallTimestamps[callId] ?: return false
        return SystemClock.elapsedRealtime() - ts <= ENDED_CALL_WINDOW_MS
    }
}
