/*
 * Tracks the current voice room session and decides from the mic, seat, mixing, token and RTC
 * flags whether room audio and its transport should stay up. sessionWidth is compared with
 * LantaRenEntry.pendingRoomId as the room id and sessionHeight with pendingTargetId as the
 * generation. Foreground, service and transport changes all end in syncAudioSession, which stops
 * audio unless the session is still the pending one and otherwise asks the ZegoSessionManager
 * owner to refresh or schedule a start. An IdleTimer runs only in the background for the pending
 * session, and engagement changes are mirrored into the foreground service. init must run before
 * snapshot or requireAudioSessionOwner.
 */
package app.cybeza

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.media.support.AudioMixingManager
import app.voice.room.PendingStopWaitResult
import app.voice.room.RoomEventListener
import B7.VoiceNotificationState
import app.voice.room.LantaRenEntry
import app.voice.room.RoomSession
import app.voice.room.ZegoAudioManager
import app.voice2.LazyValueSupplier
import app.lantaren.ZegoSessionManager
import com.solvifen.app.feature.voice.VoiceForegroundService
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.wallet2.AppLog

/**
 * Process-wide holder of voice room session state; it reads and writes the shared LantaRenEntry
 * pending and service fields under LantaRenEntry.stateLock.
 */
internal object VoiceSessionController {
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, and Main.immediate
     * runs work at once when already on the main thread; the scope is handed to the session owner
     * in init.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Used to move listener dispatch, snapshot replay and the delayed idle-latch clear onto the
     * main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val rtcController = ZegoAudioManager()
    /**
     * Any key here counts as foreground in updateForeground, even while the UI is in the
     * background.
     */
    val auxForegroundKeys = mutableSetOf<String>()
    /**
     * A non-empty set counts as active audio in computeState, which reads it under stateLock.
     */
    val activeTokens = mutableSetOf<Any>()
    /**
     * Weak references, so a listener that is never removed does not stay reachable; cleared
     * entries are pruned by addListener, removeListener and liveListeners.
     */
    val listeners = mutableListOf<WeakReference<RoomEventListener>>()
    val listenersLock = Any()
    val snapshotLock = Any()
    val stateLock = Any()
    /**
     * reset removes any pending post of this runnable from mainHandler.
     */
    val clearIdleRunnable = FlushPendingRunnable()
    /**
     * addListener never stores this listener, and liveListeners and replaySnapshot skip it.
     */
    @JvmField val nullListener = DetachedRoomListener()
    val serviceCallback = AudioSessionListener()
    var appContext: Context? = null
    var audioSessionOwner: ZegoSessionManager? = null
    var cachedSnapshot: Map<Int, Int>? = null
    var stateDirty = false
    var stateTimestamp = 0L
    /**
     * snapshotMap and snapshotTimestamp, in uptime millis, feed replaySnapshot; they are read and
     * cleared under snapshotLock.
     */
    var snapshotMap: Map<Int, Int> = emptyMap()
    var snapshotTimestamp = 0L
    /**
     * updateSession only stores positive values, so 0 means no session and comes back only through
     * reset or shutdown.
     */
    var sessionWidth = 0
    /**
     * Comes from updateSession's label argument, not its height argument.
     */
    var sessionHeight = 0
    /**
     * Comes from updateSession's height argument; syncAudioSession treats null as an invalid
     * session and stops audio.
     */
    var sessionId: Int? = null
    var sessionLabel: String? = null
    var pendingRejoin = false
    var isSpeaker = false
    /** The user's seat state as it changes (LantaRenLambda 13 sends it when [isSpeaker] flips). */
    val onSeatState = kotlinx.coroutines.flow.MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    // --- State flags ---
    var micMuted = true
    /**
     * Passed to rtcController.setPublishing on each sync that gets past the pending check; while
     * it is false, computeState keeps the transport.
     */
    var publishing = false
    /**
     * The JVM setter is renamed so it does not clash with the setUiForeground(Boolean) function;
     * writing the property directly skips updateForeground.
     */
    @set:JvmName("setUiForegroundValue") var uiForeground = false
    /**
     * Derived in updateForeground as uiForeground or any aux key held.
     */
    var foregroundActive = false
    /**
     * serviceActive and serviceFlag are set only by syncServiceState and, in this object, only
     * read by snapshot.
     */
    var serviceActive = false
    var serviceFlag = false
    /**
     * While set, the idle timer is not started and syncAudioSession treats the session as
     * inactive; every updateSession clears it.
     */
    var stopRequested = false
    /**
     * While set, syncAudioSession still records the desired state and publishing flag but neither
     * starts nor stops the transport.
     */
    var suppressSync = false

    /**
     * The first callback fires the idle warning and the second fires the disconnect notice
     * (LazyValueSupplier kinds 21 and 22, which also stop the audio and close the room socket on
     * disconnect); both go through applyEngagementState, which skips repeats.
     */
    val idleTimer = IdleTimer(LazyValueSupplier(21), LazyValueSupplier(22))

    /**
     * Idempotent: the first context wins, and the session owner is created only once (a leaving room
     * reports its stop through onSessionStopped: VoiceBubbleManager.fullExit).
     */
    fun init(context: Context) {
        if (appContext == null) {
            appContext = context.applicationContext
        }
        if (audioSessionOwner == null) {
            val application = appContext ?: throw IllegalStateException("LantaRenAudioSessionOwner missing appContext")
            // This cast throws if the application context is not an Application.
            // The owner is the room's Zego session manager: it drives RTC through AudioSessionAdapter and checks the
            // room key through RoomJoinHelper.
            audioSessionOwner = ZegoSessionManager(application as Application, scope, AudioSessionAdapter(), RoomJoinHelper)
        }
    }

    fun requireAudioSessionOwner(): ZegoSessionManager {
        return audioSessionOwner ?: throw IllegalStateException("LantaRenAudioSessionOwner not initialized")
    }

    /**
     * The !! assertions throw on a null width or height. Only a stop for the current room and
     * generation sets stopRequested, which makes the next sync stop audio until updateSession runs
     * again.
     */
    fun onSessionStopped(width: Int?, height: Int?) {
        if (!isCurrentSession(width!!, height!!)) return
        stopRequested = true
        idleTimer.stop()
        idleLatched = false
    }

    /**
     * Arguments map across: width becomes sessionWidth, label becomes sessionHeight, height
     * becomes sessionId and id becomes sessionLabel. Example: with sessionWidth 12 and
     * sessionHeight 2, updateSession(12, 5, "x", 3) keeps the room, sets the generation to 3 so
     * targetChanged is true, sets sessionId to 5 and sessionLabel to "x".
     */
    fun updateSession(width: Int, height: Int?, id: String?, label: Int?) {
        val previousWidth = sessionWidth
        val previousHeight = sessionHeight
        if (width > 0) {
            sessionWidth = width
        }
        // A null label throws here, after sessionWidth may already have been changed.
        val target = label!!
        if (target > 0) {
            sessionHeight = target
        }
        // Overwritten on every call, even with null.
        sessionId = height
        val roomChanged = width > 0 && width != previousWidth
        val targetChanged = target > 0 && target != previousHeight

        // Engagement is set to ACTIVE directly rather than through applyEngagementState, so the
        // service notification is not updated here.
        if (roomChanged || targetChanged) {
            idleTimer.stop()
            idleLatched = false
            engagementState = EngagementState.ACTIVE

            // In the background, restart idle tracking when the pending room matches the new session
            if (!foregroundActive) {
                // The stored values are used, so a non-positive argument falls back to the
                // previous room or generation.
                val roomId = sessionWidth
                val gen = sessionHeight
                if (roomId > 0 && gen > 0 && !stopRequested) {
                    val isPending = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingRoomId == roomId && LantaRenEntry.pendingTargetId == gen }
                    if (isPending) {
                        idleTimer.start()
                    }
                }
            }
        }

        // A null id on an unchanged session keeps the old label.
        if (id != null || roomChanged || targetChanged) {
            sessionLabel = id
        }
        // Cleared even when nothing changed, which reopens a session that onSessionStopped had
        // stopped.
        stopRequested = false
    }

    fun isCurrentSession(width: Int, height: Int): Boolean {
        return sessionWidth == width && sessionHeight == height
    }

    /**
     * While true and not in the foreground, syncAudioSession returns before starting or stopping
     * anything, and keepRtcTransportActive reports false.
     */
    var idleLatched = false

    /**
     * Volatile because it may be written from another thread; while true, syncAudioSession stops
     * the audio session.
     */
    @Volatile
    var externalCallActive = false

    /**
     * Mixing counts only when something is playing and not muted; a null state counts as not
     * mixing.
     */
    fun isMixingActive(): Boolean {
        val playback = AudioMixingManager.currentState()
        return playback != null && playback.isPlaying && !playback.isMuted
    }

    /**
     * Counts as engagement: it drops the join guard, records the reason with the idle timer and
     * moves back to ACTIVE. A full sync follows only when a latch was cleared, since syncs were
     * being skipped while latched.
     */
    fun clearIdleLatch(reason: String) {
        val wasLatched = idleLatched
        if (wasLatched) idleLatched = false
        synchronized(LantaRenEntry.stateLock) { LantaRenEntry.joinGuardActive = false }
        idleTimer.recordEngagement(reason)
        applyEngagementState(EngagementState.ACTIVE)
        if (wasLatched) {
            syncAudioSession("engagement_clear_idle_latch:$reason")
        }
    }

    /**
     * The last desired state built by syncAudioSession; stopAudioSession sets it back to null.
     */
    var sessionState: DesiredAudioState? = null
    var engagementState = EngagementState.ACTIVE

    /**
     * The new state is stored even when there is no context, no valid session or no matching
     * service session; the service is only told when its current session equals RoomSession(room,
     * generation). runCatching swallows any exception from the update.
     */
    fun applyEngagementState(state: EngagementState) {
        if (engagementState == state) return
        engagementState = state
        val context = appContext ?: return
        val roomId = sessionWidth
        val gen = sessionHeight
        if (roomId <= 0 || gen <= 0) return
        val serviceMatches = synchronized(LantaRenEntry.stateLock) {
            VoiceForegroundService.currentSession == RoomSession(roomId, gen)
        }
        if (!serviceMatches) return
        runCatching {
            val notice = when (state) {
                EngagementState.ACTIVE -> VoiceNotificationState.ACTIVE
                EngagementState.IDLE_WARNING -> VoiceNotificationState.IDLE_WARNING
                EngagementState.IDLE_DISCONNECTED -> VoiceNotificationState.IDLE_DISCONNECTED
            }
            VoiceForegroundService.updateEngagement(context, roomId, gen, notice)
        }
    }

    /**
     * Example: a muted speaker with no mixing, tokens or RTC audio has activeAudio false, but
     * keepTransport is true because of the seat, so roomAudioActive is true. A background listener
     * with publishing true and nothing playing gets false for both, and syncAudioSession then
     * stops audio. && binds tighter than ||, so only the speaker term depends on the mute flag.
     */
    fun computeState(): AudioDecision {
        val muted = micMuted
        val foreground = foregroundActive
        val speaker = isSpeaker
        val publishingFlag = publishing
        rtcController.refresh()
        val mixing = isMixingActive()
        val noTokens = synchronized(stateLock) { activeTokens.isEmpty() }
        val rtcAudio = rtcController.hasActiveAudio()
        val activeAudio = speaker && !muted || mixing || !noTokens || rtcAudio
        val keepTransport = foreground || !publishingFlag || speaker
        val roomAudioActive = activeAudio || keepTransport
        val role = if (speaker) "speaker" else "listener"
        return AudioDecision(activeAudio, activeAudio, keepTransport, roomAudioActive, role)
    }

    /**
     * Throws through requireAudioSessionOwner when init has not run.
     */
    fun snapshot(): AudioStateSnapshot {
        val decision = computeState()
        return AudioStateSnapshot(
            sessionWidth,
            sessionHeight,
            sessionId,
            pendingRejoin,
            isSpeaker,
            micMuted,
            publishing,
            foregroundActive,
            serviceActive,
            serviceFlag,
            decision.activeAudioPublishing,
            requireAudioSessionOwner().active,
            // Starting: the owner's delayed session refresh is under way.
            requireAudioSessionOwner().timeoutJob?.isActive == true
        )
    }

    /**
     * Any earlier entry for the same listener is dropped first, so it is held once; the replay
     * runs after the lock is released.
     */
    fun addListener(listener: RoomEventListener) {
        if (listener === nullListener) return
        synchronized(listenersLock) {
            listeners.removeAll { it.get() == null || it.get() === listener }
            listeners.add(WeakReference(listener))
        }
        replaySnapshot(listener, true)
    }

    fun removeListener(listener: RoomEventListener) {
        synchronized(listenersLock) {
            listeners.removeAll { it.get() == null || it.get() === listener }
        }
    }

    // Returns the live listeners and drops cleared references
    fun liveListeners(): ArrayList<RoomEventListener> {
        // A copy is returned so callers can iterate it outside the lock.
        synchronized(listenersLock) {
            val list = ArrayList<RoomEventListener>(listeners.size)
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next().get()
                if (listener != null && listener !== nullListener) {
                    list.add(listener)
                    continue
                }
                iterator.remove()
            }
            return list
        }
    }

    /**
     * The target list is fixed when this is called, so a listener added before a posted task runs
     * does not get that event.
     */
    fun dispatchToListeners(block: (RoomEventListener) -> Unit) {
        val targets = liveListeners()
        if (targets.isEmpty()) return
        val task = { for (listener in targets) block(listener) }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task()
            return
        }
        mainHandler.post { task() }
    }

    // Replays the cached snapshot to a listener if it is at most 1.5 s old
    fun replaySnapshot(listener: RoomEventListener, initial: Boolean): Boolean {
        if (listener !== nullListener) {
            val copy = synchronized(snapshotLock) {
                if (snapshotMap.isEmpty()) {
                    null
                } else {
                    // coerceAtLeast guards against a timestamp ahead of the clock. Example: stored
                    // at 10000, read at 11200 gives 1200 and is replayed; read at 11600 gives 1600
                    // and is skipped.
                    val age = (SystemClock.uptimeMillis() - snapshotTimestamp).coerceAtLeast(0L)
                    // Copied under the lock so the replay does not see later changes to
                    // snapshotMap.
                    if (age <= 1500L) HashMap(snapshotMap) else null
                }
            }
            if (copy != null && copy.isNotEmpty()) {
                val replay = SnapshotReplay(initial, listener, copy)
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    replay.invoke()
                } else {
                    mainHandler.post { replay.invoke() }
                }
                // True means a replay was run or posted, not that the listener has already
                // received it.
                return true
            }
        }
        return false
    }

    /**
     * clearIdleLatch already syncs when a latch was set, so in that case the session is synced
     * twice.
     */
    fun onTransportStateChange(state: String) {
        clearIdleLatch("transport_state_change:$state")
        syncAudioSession(state)
    }

    fun setUiForeground(active: Boolean) {
        if (uiForeground == active) return
        uiForeground = active
        VoiceSessionController.updateForeground("sync_ui_foreground")
    }

    /**
     * runCatching lets the field resets below run even when a release step throws, including when
     * init never ran. Unlike reset, this also drops all listeners.
     */
    fun shutdown() {
        runCatching {
            stopRequested = true
            rtcController.release()
            requireAudioSessionOwner().reset()
            VoiceSessionController.reset()
        }
        synchronized(listenersLock) {
            listeners.clear()
        }
        sessionWidth = 0
        sessionHeight = 0
        sessionId = null
        sessionLabel = null
        pendingRejoin = false
        isSpeaker = false
        micMuted = true
        publishing = false
        uiForeground = false
        foregroundActive = false
        serviceActive = false
        serviceFlag = false
        stopRequested = false
        suppressSync = false
        sessionState = null
        auxForegroundKeys.clear()
        activeTokens.clear()
        idleTimer.stop()
        idleLatched = false
        engagementState = EngagementState.ACTIVE
    }

    /**
     * Listeners, the session owner and the RTC controller are left as they are; stopRequested is
     * not cleared here.
     */
    fun reset() {
        synchronized(snapshotLock) {
            cachedSnapshot = null
            stateDirty = false
            stateTimestamp = 0L
            snapshotMap = emptyMap()
            snapshotTimestamp = 0L
        }
        mainHandler.removeCallbacks(clearIdleRunnable)
        idleTimer.stop()
        idleLatched = false
        synchronized(LantaRenEntry.stateLock) { LantaRenEntry.joinGuardActive = false }
        externalCallActive = false
        engagementState = EngagementState.ACTIVE

        isSpeaker = false
        serviceActive = false
        micMuted = true
        publishing = false
        uiForeground = false
        foregroundActive = false
        serviceFlag = false
        suppressSync = false
        pendingRejoin = false
        sessionLabel = null
        sessionId = null
        sessionWidth = 0
        sessionHeight = 0
        sessionState = null
        auxForegroundKeys.clear()
        activeTokens.clear()
    }

    /**
     * The set holds the key once, so repeated acquires need only one release.
     */
    fun acquireAuxForeground() {
        val key = "music_playlist".trim()
        if (key.isEmpty()) return
        if (!auxForegroundKeys.add(key)) return
        updateForeground("aux_fg_acquire:$key")
    }

    fun releaseAuxForeground() {
        val key = "music_playlist".trim()
        if (key.isEmpty()) return
        if (!auxForegroundKeys.remove(key)) return
        updateForeground("aux_fg_release:$key")
    }

    /**
     * Returns early unless the derived foreground value flips. Going to the foreground stops idle
     * tracking and restores ACTIVE; going to the background starts the idle timer only for the
     * pending, not stopped session.
     */
    fun updateForeground(reason: String) {
        val active = uiForeground || auxForegroundKeys.isNotEmpty()
        if (foregroundActive == active) return
        foregroundActive = active
        val decision = computeState()
        val room = sessionWidth
        val gen = sessionHeight
        val onSeat = isSpeaker
        val muted = micMuted
        val publishing = decision.activeAudioPublishing
        val details = "reason=$reason fg=$active room=$room gen=$gen onSeat=$onSeat micMuted=$muted publishing=$publishing"
        AppLog.event("audio", "foreground_transition", details)
        if (active) {
            idleTimer.stop()
            idleLatched = false
            synchronized(LantaRenEntry.stateLock) { LantaRenEntry.joinGuardActive = false }
            applyEngagementState(EngagementState.ACTIVE)
        } else {
            // Idle tracking only runs while the current session is still the pending one
            val roomId = sessionWidth
            val targetId = sessionHeight
            if (roomId > 0 && targetId > 0 && !stopRequested) {
                val isPending = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingRoomId == roomId && LantaRenEntry.pendingTargetId == targetId }
                if (isPending) {
                    idleTimer.start()
                } else {
                    idleTimer.stop()
                }
            } else {
                idleTimer.stop()
            }
        }
        // Runs after the idle decision so the sync sees the new foreground state.
        syncAudioSession(reason)
        if (active) {
            val key = "foreground:$reason"
            // Posted as a lambda, not as clearIdleRunnable, so reset's removeCallbacks does not
            // cancel it.
            mainHandler.postDelayed({ clearIdleLatch(key) }, 1200L)
        }
    }

    fun syncServiceState(
        active: Boolean,
        isForeground: Boolean,
        activeWidth: Int?,
        activeHeight: Int?
    ) {
        // A report with both ids set that names another session is ignored; with either id null it
        // is applied.
        if (activeWidth != null && activeHeight != null && !isCurrentSession(activeWidth, activeHeight)) return
        serviceActive = active
        serviceFlag = isForeground
        syncAudioSession("sync_service_state")
    }

    /**
     * Invalid or non-pending sessions are stopped first; then the desired state and publishing
     * flag are stored; latched, suppressed, external-call and inactive-audio cases return or stop;
     * only then is the owner driven.
     */
    fun syncAudioSession(reason: String) {
        if (appContext == null) return
        val manager = audioSessionOwner
        val width = sessionWidth
        val rightHeight = sessionHeight
        val gen = sessionId
        if (width <= 0 || rightHeight <= 0 || gen == null) {
            idleTimer.stop()
            stopAudioSession("invalid_session:$reason")
            return
        }
        // stopRequested short-circuits, so the lock is not taken once a stop was requested.
        val isPending = !stopRequested && synchronized(LantaRenEntry.stateLock) {
            LantaRenEntry.pendingRoomId == width && LantaRenEntry.pendingTargetId == rightHeight
        }
        if (!isPending) {
            idleTimer.stop()
            stopAudioSession("inactive_session:$reason")
            return
        }
        val decision = computeState()
        val publishingFlag = publishing
        val configured = decision.roomAudioActive
        val state = DesiredAudioState(width, rightHeight, gen, configured, decision.role, publishingFlag)
        if (sessionState != state) {
            sessionState = state
        }
        // Publishing is applied even when the checks below return without starting anything.
        rtcController.setPublishing(publishingFlag)
        if (suppressSync || (idleLatched && !foregroundActive)) {
            return
        }
        if (externalCallActive) {
            stopAudioSession("external_call_active:$reason")
            return
        }
        if (!configured) {
            stopAudioSession("room_audio_inactive:$reason")
            return
        }
        if (manager != null) {
            val role = computeState().role
            // Starts the transport only when the owner is neither active nor starting
            if ((manager.lastRole == role || !manager.active || !manager.tryRefreshSession(reason)) && !manager.active && manager.timeoutJob?.isActive != true) {
                manager.timeoutJob?.cancel()
                manager.scheduleDelayedRefresh("rtc_transport:$reason", 0L, 300000L)
                return
            }
        }
    }

    /**
     * The !! assertions throw on null ids; && binds tighter, so a latch blocks only outside the
     * foreground.
     */
    fun keepRtcTransportActive(width: Int?, height: Int?): Boolean {
        if (!isCurrentSession(width!!, height!!) || idleLatched && !foregroundActive) {
            return false
        }
        return computeState().roomAudioActive
    }

    /**
     * Owner reset is skipped when init has not run; the RTC transport is stopped in any case.
     */
    fun stopAudioSession(reason: String) {
        sessionState = null
        audioSessionOwner?.reset()
        rtcController.stopTransport(true)
    }

    /**
     * beginStop runs before anything is cleared. reset then zeroes the session, so later
     * isCurrentSession checks for these ids fail while stopRequested stays true.
     */
    fun stopIfCurrent(width: Int, height: Int) {
        if (!isCurrentSession(width, height)) return
        rtcController.beginStop("stop_if_current_async")
        stopRequested = true
        audioSessionOwner?.reset()
        idleTimer.stop()
        idleLatched = false
        reset()
        rtcController.stopTransport(false)
    }

    /**
     * Logs only when a stop was pending: the elapsed time always, and a timeout event as well when
     * it did not finish within budgetMs.
     */
    suspend fun awaitPreviousStop(source: String, roomId: Int, gen: Int, budgetMs: Long) {
        val start = SystemClock.elapsedRealtime()
        val result: PendingStopWaitResult = rtcController.awaitPendingStop(budgetMs)
        if (result.hadPendingStop) {
            val waited = SystemClock.elapsedRealtime() - start
            val completed = result.completed
            LantaRenEntry.logElapsedEvent(source, roomId, "previous_rtc_stop_wait_ms", waited, budgetMs, gen, "completed=$completed")
            if (!completed) {
                LantaRenEntry.logEntryEvent(source, roomId, "previous_rtc_stop_wait_timeout", "budget_ms=$budgetMs", gen)
            }
        }
    }
}
