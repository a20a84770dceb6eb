/*
 * Receives RTC room events and turns them into state changes on VoiceSessionController, its audio
 * session owner and AudioMixingManager, then forwards the same event to the registered listeners
 * (every callback except onStatsUpdated). Connection callbacks set the owner's stalePollEnabled,
 * joined and throttled flags; failure states parse a reconnect reason and decide whether to
 * schedule a refresh, limiting server-kick rejoins per time window. Mixing callbacks decide
 * whether a finish or error belongs to the current playback before finishing, retrying or giving
 * up on it. Stats updates merge volume levels into a shared snapshot under snapshotLock and
 * schedule at most one deferred clearIdleRunnable while stateDirty is set.
 */
package app.cybeza

import android.util.Log
import android.os.SystemClock
import app.util5.PathParser
import app.entertainment.room.DeferredTask
import app.media.support.AudioMixingManager
import app.voice.room.ConnectionState
import app.voice.room.ReconnectReason
import app.voice.room.RoomEventListener

internal class AudioSessionListener : RoomEventListener {
    override fun onStatsUpdated(levels: Map<Int, Int>) {
        val controller = VoiceSessionController
        // Every stats update counts as activity for the owner's foreground time.
        controller.requireAudioSessionOwner().recordForegroundTime()
        val hostId = controller.sessionId
        if (hostId != null) {
            val hostLevel = levels[hostId]
            // Only the session id's own entry counts. For example, with sessionId 7, levels {7:
            // 30} clears the latch, while {7: 24} or a map without key 7 does not.
            if (hostLevel != null && hostLevel >= 25) {
                controller.clearIdleLatch("captured_sound")
            }
        }
        var delayMs: Long? = null
        synchronized(controller.snapshotLock) {
            val cached = controller.cachedSnapshot
            // New levels are laid over the cached map, so entries are added or replaced but never
            // removed here. For example, cached {1: 10, 2: 5} merged with {2: 40} gives {1: 10, 2:
            // 40}. An empty update keeps the cached map, and with no cache an empty update stores
            // an empty map.
            val merged = if (cached == null) {
                if (levels.isEmpty()) emptyMap() else HashMap(levels)
            } else if (levels.isEmpty()) {
                cached
            } else {
                if (cached.isEmpty()) HashMap(levels)
                else HashMap<Int, Int>(cached.size + levels.size).apply {
                    putAll(cached)
                    putAll(levels)
                }
            }
            controller.cachedSnapshot = merged
            // snapshotMap gets its own copy and a new timestamp only for a non-empty result, so
            // empty updates leave the previous timestamp in place.
            if (merged.isNotEmpty()) {
                controller.snapshotMap = HashMap(merged)
                controller.snapshotTimestamp = SystemClock.uptimeMillis()
            }
            // stateDirty is set here and not cleared in this method. While it stays true, later
            // updates only merge levels and schedule nothing.
            if (!controller.stateDirty) {
                controller.stateDirty = true
                val elapsedSinceStateUpdate = SystemClock.uptimeMillis() - controller.stateTimestamp
                // Waits out the rest of 100 ms since stateTimestamp. For example, 30 ms elapsed
                // gives a delay of 70, 150 ms elapsed gives 0, and a negative elapsed time is
                // floored to 0, which gives 100.
                delayMs = (100L - elapsedSinceStateUpdate.coerceAtLeast(0L)).coerceAtLeast(0L)
            }
        }
        // Posting happens after snapshotLock is released, and a zero delay uses post rather than
        // postDelayed.
        delayMs?.let { delay ->
            if (delay <= 0L) controller.mainHandler.post(controller.clearIdleRunnable)
            else controller.mainHandler.postDelayed(controller.clearIdleRunnable, delay)
        }
    }

    override fun onLevelsUpdated(levels: FloatArray?) {
        VoiceSessionController.dispatchToListeners { it.onLevelsUpdated(levels) }
    }

    override fun onStart() {
        // Without appContext the event is dropped entirely: nothing is logged, no tag is reported
        // and no listener is notified.
        val context = VoiceSessionController.appContext ?: return
        val roomId = VoiceSessionController.sessionWidth
        if (roomId > 0) {
            val now = SystemClock.elapsedRealtime()
            // Completion events that do not belong to the current playback are only logged.
            val ignoredReason = when {
                AudioMixingManager.roomId != roomId -> "other_room"
                AudioMixingManager.seatMuted -> "seat_muted"
                // The checks run in order, so a different room wins over the other reasons. For
                // example, a manual stop at 10,000 ms and a finish at 11,000 ms gives 1,000 ≤
                // 1,200, so the finish is logged as after_manual_stop.
                now - AudioMixingManager.manualStopAt <= 1_200L -> "after_manual_stop"
                else -> null
            }
            AudioMixingManager.logEvent("finished", "from_room=$roomId ignored=${ignoredReason ?: "-"}")
            if (ignoredReason == null) {
                AudioMixingManager.onMixingFinished(context)
            }
        }
        // The tag and the dispatch happen whether the finish was ignored or not, and even when
        // roomId is 0 or less.
        VoiceSessionController.onTransportStateChange("audio_mixing_finished")
        VoiceSessionController.dispatchToListeners { it.onStart() }
    }

    override fun onFailed(state: ConnectionState, reason: String?) {
        val controller = VoiceSessionController
        val manager = controller.requireAudioSessionOwner()
        manager.recordForegroundTime()
        // Every state change is logged, including the ones that change no flags.
        PathParser.logDiagnostic("rtc", "conn_state", "state=$state reason=${reason ?: ""}")
        when (state) {
            ConnectionState.CONNECTING -> {
                manager.stalePollEnabled = true
                manager.joined = false
                manager.throttled = false
            }
            ConnectionState.CONNECTED -> {
                manager.stalePollEnabled = false
                manager.joined = true
                manager.throttled = false
                // A successful connection also clears pendingKickRecovery, which is set when kick
                // rejoins run out.
                manager.pendingKickRecovery = false
            }
            // RECONNECTING leaves throttled as it was.
            ConnectionState.RECONNECTING -> {
                manager.stalePollEnabled = true
                manager.joined = false
            }
            // FAILED is what AppUtils.mapRoomStateToConnection reports for a failed login or
            // reconnect and a server kick (with its reconnect reason), the state this branch reads
            // as INTERRUPTED.
            ConnectionState.INTERRUPTED,
            ConnectionState.FAILED,
            ConnectionState.DISCONNECTED,
            -> {
                manager.stalePollEnabled = false
                manager.joined = false
                val stateName = state.toString()
                // Takes the text after "reconnect=" up to the first space. For example, "code=3
                // reconnect=AFTER_SERVER_KICK extra" gives AFTER_SERVER_KICK. A null reason or one
                // with no marker gives an empty string.
                val reconnectName = reason
                    ?.substringAfter("reconnect=", "")
                    ?.substringBefore(' ')
                    ?.trim()
                    .orEmpty()
                // Names that match no enum entry fall back to NONE, just as a missing marker does.
                val reconnectReason = ReconnectReason.entries.firstOrNull { it.name == reconnectName }
                    ?: ReconnectReason.NONE
                // Without a reconnect reason the owner is throttled and no refresh is scheduled.
                if (reconnectReason == ReconnectReason.NONE) {
                    manager.throttled = true
                } else {
                    manager.throttled = false
                    // When auto-enter is off, throttled is still cleared but no refresh is
                    // scheduled.
                    if (RoomJoinHelper.shouldAutoEnter()) {
                        val key = "conn_state=$stateName reconnect=${reconnectReason.name} reason=${reason ?: ""}"
                        when (reconnectReason) {
                            ReconnectReason.AFTER_SERVER_KICK -> {
                                // Server kicks are retried only a limited number of times per window.
                                val now = SystemClock.elapsedRealtime()
                                val timestamps = manager.kickTimestamps
                                // Timestamps are only appended with the current time, so they stay
                                // in ascending order and pruning from the front is enough. For
                                // example, kicks recorded at 0, 100 and 200 seconds make a fourth
                                // kick at 300 seconds exhausted, while a kick at 601 seconds drops
                                // the first entry and is allowed.
                                while (timestamps.isNotEmpty() && now - timestamps.first() >= KICK_WINDOW_MS) {
                                    timestamps.removeFirst()
                                }
                                if (timestamps.size >= MAX_KICK_ATTEMPTS) {
                                    PathParser.logDiagnostic("rtc", "server_kick_rejoin_exhausted", "room=${controller.sessionWidth}")
                                    manager.pendingKickRecovery = true
                                    manager.throttled = true
                                } else {
                                    timestamps.addLast(now)
                                    PathParser.logDiagnostic("rtc", "server_kick_rejoin", "room=${controller.sessionWidth}")
                                    // A kick rejoin passes 2,000 and 60,000 to
                                    // scheduleDelayedRefresh, while every other reason passes 0
                                    // and 300,000.
                                    manager.scheduleDelayedRefresh(key, 2_000L, 60_000L)
                                }
                            }
                            else -> {
                                manager.scheduleDelayedRefresh(key, 0L, 300_000L)
                            }
                        }
                    }
                }
            }
        }
        controller.dispatchToListeners { it.onFailed(state, reason) }
    }

    companion object {
        /**
         * Together these allow 3 server-kick rejoins in any 600,000 ms window.
         */
        private const val MAX_KICK_ATTEMPTS = 3
        private const val KICK_WINDOW_MS = 600_000L
    }

    override fun onStop() {
        val controller = VoiceSessionController
        val manager = controller.requireAudioSessionOwner()
        // Sets the same three flags as CONNECTING.
        manager.stalePollEnabled = true
        manager.joined = false
        manager.throttled = false
        manager.recordForegroundTime()
        controller.dispatchToListeners { it.onStop() }
    }

    override fun logInfo(reason: String?) {
        val displayReason = reason ?: "null"
        val roomId = VoiceSessionController.sessionWidth
        val onSeat = if (VoiceSessionController.isSpeaker) 1 else 0
        val foregroundActive = if (VoiceSessionController.foregroundActive) 1 else 0
        Log.w(
            "VoiceAudioSessionOwner",
            "rtc_disconnected reason=$displayReason room=$roomId on_seat=$onSeat fg=$foregroundActive",
        )
        val controller = VoiceSessionController
        val manager = controller.requireAudioSessionOwner()
        // Unlike the failure branch of onFailed, this leaves throttled and pendingKickRecovery as
        // they were.
        manager.stalePollEnabled = false
        manager.joined = false
        manager.recordForegroundTime()
        Log.w("VoiceRtcCoordinator", "rtc_disconnected reason=${reason ?: "unknown"} room=${controller.sessionWidth}")
        // The job is cancelled before the field is cleared, so a running session job is stopped
        // rather than only forgotten.
        manager.sessionJob?.cancel(null)
        manager.sessionJob = null
        controller.dispatchToListeners { it.logInfo(reason) }
    }

    override fun logWarning(message: String?) {
        // Without appContext the error is neither logged nor dispatched.
        VoiceSessionController.appContext ?: return
        val roomId = VoiceSessionController.sessionWidth
        AudioMixingManager.logError(
            "mixing_error",
            "from_room=$roomId reason=${message ?: "-"} attempts=${AudioMixingManager.retryCount}",
        )
        // Retry handling applies only to the current room's unmuted mixing with a track and an
        // engine; any other error is only logged and reported.
        if (roomId > 0 && AudioMixingManager.roomId == roomId && !AudioMixingManager.seatMuted) {
            val track = AudioMixingManager.currentTrack
            if (track != null) {
                val engine = AudioMixingManager.engine
                if (engine != null) {
                    val now = SystemClock.elapsedRealtime()
                    val recentlyStarted = now - AudioMixingManager.lastStartAt <= 1_200L
                    val mixingReason = message != null && message.startsWith("audio_mixing_")
                    // Errors right after a manual stop are ignored unless they come from mixing itself.
                    if ((recentlyStarted || mixingReason || now - AudioMixingManager.manualStopAt > 1_200L) &&
                        AudioMixingManager.playing
                    ) {
                        val position = AudioMixingManager.currentPosition(engine).coerceAtLeast(0)
                        // The retry count belongs to one track id and starts again at 0 when the
                        // track changes.
                        if (AudioMixingManager.retryTrackKey != track.id) {
                            AudioMixingManager.retryTrackKey = track.id
                            AudioMixingManager.retryCount = 0
                        }
                        val attempts = AudioMixingManager.retryCount
                        // Counts 0 and 1 each schedule a retry, so a track gets two retries and
                        // its third error gives up.
                        if (attempts >= 2) {
                            AudioMixingManager.logError("mixing_error_gave_up", "pos=$position")
                            var duration = track.durationMs
                            if (duration <= 0L) {
                                // When the track has no duration, the engine's duration is used,
                                // and a thrown exception counts as 0. The result is then floored
                                // to 1.
                                duration = runCatching { engine.playbackDuration.toLong() }.getOrElse { 0L }
                            }
                            AudioMixingManager.stoppedDuration = duration.coerceAtLeast(1L)
                            AudioMixingManager.stoppedPosition = position.toLong()
                            AudioMixingManager.stoppedByError = true
                            AudioMixingManager.playing = false
                            // Giving up stops the progress ticker and publishes a stopped-by-error
                            // state with the saved position.
                            AudioMixingManager.handler.removeCallbacks(AudioMixingManager.progressTicker)
                            AudioMixingManager.publishState(AudioMixingManager.buildState())
                            AudioMixingManager.notifyChanged()
                        } else {
                            AudioMixingManager.retryCount = attempts + 1
                            AudioMixingManager.retryPosition = position
                            val handler = AudioMixingManager.handler
                            val retry = AudioMixingManager.retryRunnable
                            // Removing the callback first leaves only one retry pending. The retry
                            // runs 700 ms after the latest error, and retryPosition holds where to
                            // resume.
                            handler.removeCallbacks(retry)
                            handler.postDelayed(retry, 700L)
                        }
                    }
                }
            }
        }
        // The tag is reported for every error, including ignored ones.
        VoiceSessionController.onTransportStateChange("audio_mixing_error:${message ?: "unknown"}")
        VoiceSessionController.dispatchToListeners { it.logWarning(message) }
    }

    override fun onReset() {
        val controller = VoiceSessionController
        controller.requireAudioSessionOwner().apply {
            recordForegroundTime()
            // A token that is about to expire triggers a session prefetch with that reason.
            scheduleSessionPrefetch("token_will_expire")
        }
        controller.dispatchToListeners { it.onReset() }
    }

    override fun onReady() {
        val controller = VoiceSessionController
        controller.requireAudioSessionOwner().apply {
            stalePollEnabled = false
            joined = true
            recordForegroundTime()
            startHeartbeat()
        }
        val roomId = controller.sessionWidth
        val speakerState = if (controller.isSpeaker) 1 else 0
        val audioEnabled = if (controller.micMuted) 1 else 0
        val publishing = if (controller.publishing) 1 else 0
        Log.w(
            "VoiceAudioSessionOwner",
            "rtc_connect_mic_resync room=$roomId on_seat=$speakerState mic_muted=$audioEnabled room_muted=$publishing",
        )
        // The cached flags go straight to the RTC controller, not through the adapter setters, so
        // there is no equality check, latch clearing or session sync. The mic receives the inverse
        // of micMuted.
        controller.rtcController.apply {
            setSpeakerOn(controller.isSpeaker)
            setMicEnabled(!controller.micMuted)
            setMuted(controller.publishing)
        }
        controller.dispatchToListeners { it.onReady() }
        // The DeferredTask runs 1,200 ms after listeners have been told the connection is ready.
        controller.mainHandler.postDelayed(DeferredTask("rtc_connected", 1), 1_200L)
    }
}
