package app.voice.room

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import im.zego.zegoexpress.ZegoAudioEffectPlayer
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.ZegoMediaPlayer
import im.zego.zegoexpress.constants.ZegoAudioRoute
import im.zego.zegoexpress.constants.ZegoScenario
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The voice room's RTC controller over the Zego engine (VoiceSessionController.rtcController): it creates the
 * engine and logs into the room ([attach], StartRtcEngineCoroutine), plays the other members' streams and
 * publishes the microphone while the user is on a seat and unmuted, mixes background music ([playAudio]) and plays
 * sound effects ([loadAudio]), and follows audio focus. Every engine callback carries the generation of the
 * session it belongs to; [requestCounter] moves on with each session and stop, so a late callback of an older
 * session changes nothing.
 */
class ZegoAudioManager : SeatRoomController {

    // Session

    /** Generation of the current session; callbacks and posted tasks compare theirs with it. */
    @JvmField val requestCounter = AtomicLong(0L)
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField var context: Context? = null
    @JvmField var audioManager: AudioManager? = null
    @JvmField val audioRecordingCallback: AudioManager.AudioRecordingCallback = AudioRecordingListener(this)
    private val focusListener = AudioFocusListener(this)
    @JvmField var engine: ZegoExpressEngine? = null
    /** The app id [engine] was created for; another app id needs a new engine. */
    @JvmField var engineId = 0L
    /** Whether the device mode has been applied to [engine]. */
    @JvmField var engineCreated = false
    /** The room scenario the engine is created with (SessionAction kind 0 picks it). */
    val scenario: Lazy<ZegoScenario> = lazy { SessionAction(this, 0).invoke() as ZegoScenario }
    @JvmField var session: VoiceRtcSessionParams? = null
    @JvmField var sessionListener: RoomEventListener? = null
    @JvmField var connectionState = ConnectionState.DISCONNECTED
    /** Whether the room login has succeeded and the room has not been left since. */
    @JvmField var joined = false
    /** Whether a room login is in flight. */
    @JvmField var sessionActive = false
    /** Delayed logouts queued in the current run of failures (RoomEventHandler allows two). */
    @JvmField var loginCount = 0
    /** Set while the session is being torn down; audio focus and recording changes are ignored then. */
    @JvmField var stopping = false
    private var pendingStop: CompletableDeferred<Unit>? = null

    // Microphone and playback

    /** Whether the user sits on a seat as a speaker (only speakers publish). */
    @JvmField var onSeat = false
    @JvmField var micMuted = true
    /** Whether the user has silenced the room on this device. */
    @JvmField var roomPlaybackMuted = false
    @JvmField var noiseSuppressionOn = true
    /** Whether the engine reports the microphone stream as published. */
    @JvmField var publishingStream = false
    /** Republish retries queued since the stream was last published (one is allowed). */
    @JvmField var effectCount = 0
    /** When the last republish retry was queued (elapsed ms); 0 when none. */
    @JvmField var mixingStartTime = 0L
    /** When the remote sound levels were last stamped (elapsed ms). */
    @JvmField var stateVersion = 0L
    /** A mute set for all played streams; null leaves it to the room mute and audio focus. */
    @JvmField var playStreamMuted: Boolean? = null
    /** A volume set for all played streams; null plays them at 100. */
    @JvmField var allPlayStreamVolume: Int? = null
    /** The capture device state last asked of the engine; null when it is to be asked again. */
    @JvmField var activeStreamKey: Boolean? = null
    @JvmField var audioRoute: ZegoAudioRoute? = null

    // Remote streams (stream id keys)

    @JvmField val playingStreams: MutableSet<String> = LinkedHashSet()
    /** The user id of each stream in the room. */
    @JvmField val pendingStreams: MutableMap<String, String> = HashMap()
    /** Delayed removals of streams the room dropped (RoomEventHandler waits 1.5 s). */
    @JvmField val scheduledTasks: MutableMap<String, Runnable> = HashMap()
    @JvmField val streamMuteStates: MutableMap<String, Boolean> = HashMap()
    @JvmField val streamVolumes: MutableMap<String, Int> = HashMap()
    /** When a play retry was last queued for the stream. */
    @JvmField val streamRetries: MutableMap<String, Long> = HashMap()
    /** Play retries queued for the stream since it last played. */
    @JvmField val publishStreams: MutableMap<String, Int> = HashMap()
    /** Whether the stream plays, as last marked. */
    @JvmField val streamStates: MutableMap<String, Boolean> = HashMap()
    /** When the stream last started playing (elapsed ms). */
    @JvmField val streamStats: MutableMap<String, Long> = HashMap()

    // Sound effects (effect id keys)

    @JvmField val effectVolumes: MutableMap<Int, Int> = HashMap()
    @JvmField val activeEffectIds: MutableSet<Int> = LinkedHashSet()
    private var effectPlayer: ZegoAudioEffectPlayer? = null

    // Background music

    private var mediaPlayer: ZegoMediaPlayer? = null
    private var mixingSeq = 0L
    /** The mixing start still in progress (its token); 0 when none. */
    @JvmField var activeMixingId = 0L
    /** Until when (elapsed ms) an end or error of the player is taken as the previous track's. */
    @JvmField var mixingHoldDeadline = 0L
    @JvmField var mixingPlaying = false
    /** Whether the music is mixed into the published stream, so the room hears it. */
    @JvmField var mixingRemoteAudio = false
    private var mixingPath: String? = null
    private var mixingLoop = false
    private var mixingPausedByFocus = false
    private var mixingPlayVolume = 100
    private var mixingPublishVolume = 100
    /** The music's frequency spectrum while it plays, for the room's level bars. */
    @JvmField val _vuBars = MutableStateFlow(FloatArray(0))
    @JvmField var resumeJob: CompletableDeferred<Unit>? = null

    // Audio focus

    @JvmField var audioFocusState = RoomStatus.NORMAL
    @JvmField var audioFocusGranted = false
    /** Set after a transient loss: focus is not asked for again until it comes back by itself. */
    @JvmField var focusRequested = false

    fun logState(event: String) {
        Log.i(TAG, "$event conn=$connectionState joined=$joined on_seat=$onSeat mic_muted=$micMuted publishing=$publishingStream")
    }

    /** Runs [action] now on the main thread, else posts it there. */
    fun runOnMainThread(action: () -> Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post { action() }
    }

    /** A connect step failed: the session is failed and the listener told (ConnectFailureAction kind 0). */
    fun failConnect(generation: Long, reason: String, error: Throwable) {
        if (requestCounter.get() != generation) return
        connectionState = ConnectionState.FAILED
        joined = false
        sessionActive = false
        Log.w(TAG, "connect_failed reason=$reason", error)
        runOnMainThread(ConnectFailureAction(this, generation, reason, error, 0))
    }

    /** Forgets the previous room's streams and counters; music and effects unless kept. */
    fun resetAudioState(keepMixing: Boolean, keepEffects: Boolean) {
        clearStreamState()
        publishingStream = false
        effectCount = 0
        mixingStartTime = 0L
        loginCount = 0
        playStreamMuted = null
        allPlayStreamVolume = null
        activeStreamKey = null
        if (!keepMixing) {
            activeMixingId = 0L
            mixingHoldDeadline = 0L
            mixingPlaying = false
            mixingRemoteAudio = false
            mixingPausedByFocus = false
            _vuBars.value = FloatArray(0)
        }
        if (!keepEffects) {
            effectVolumes.clear()
            activeEffectIds.clear()
        }
    }

    fun clearStreamState() {
        scheduledTasks.values.forEach { mainHandler.removeCallbacks(it) }
        scheduledTasks.clear()
        playingStreams.clear()
        pendingStreams.clear()
        streamMuteStates.clear()
        streamVolumes.clear()
        streamRetries.clear()
        publishStreams.clear()
        streamStates.clear()
        streamStats.clear()
    }

    /** The stream plays again: its retry bookkeeping is dropped. */
    fun removeStreamState(streamId: String) {
        streamRetries.remove(streamId)
        publishStreams.remove(streamId)
    }

    fun markStreamPlaying(streamId: String, playing: Boolean) {
        streamStates[streamId] = playing
        if (playing) streamStats[streamId] = SystemClock.elapsedRealtime() else streamStats.remove(streamId)
    }

    /** Applies the stream's volume, and with [applyMute] its mute, to the engine. */
    fun applyStreamVolume(streamId: String, applyMute: Boolean) {
        val engine = engine ?: return
        runCatching { engine.setPlayVolume(streamId, streamVolumes[streamId] ?: allPlayStreamVolume ?: 100) }
        if (applyMute) {
            runCatching { engine.mutePlayStreamAudio(streamId, streamMuteStates[streamId] ?: playStreamMuted ?: isRoomSilenced()) }
        }
    }

    /** Applies mute and volume to every played stream. */
    fun refreshStreams(applyMute: Boolean, applyVolume: Boolean, log: Boolean) {
        val engine = engine ?: return
        for (streamId in playingStreams.toList()) {
            if (applyVolume) applyStreamVolume(streamId, applyMute)
            else if (applyMute) runCatching { engine.mutePlayStreamAudio(streamId, streamMuteStates[streamId] ?: playStreamMuted ?: isRoomSilenced()) }
        }
        if (log) logState("refresh_streams:${playingStreams.size}")
    }

    fun stopPlayingStreams() {
        val engine = engine
        for (streamId in playingStreams.toList()) {
            runCatching { engine?.stopPlayingStream(streamId) }
        }
        playingStreams.clear()
        streamStates.clear()
        streamStats.clear()
    }

    fun stopPublishing() {
        runCatching { engine?.stopPublishingStream() }
        publishingStream = false
    }

    fun stopMediaPlayers() {
        stopAudio()
        runCatching { effectPlayer?.stopAll() }
        activeEffectIds.clear()
    }

    /** Whether the microphone may be published: a speaker, unmuted, with a stream, and audio focus allowing it. */
    fun canPublishMic(): Boolean =
        onSeat && !micMuted && session?.canPublish() == true && !isPublishSuppressed()

    private fun isRoomSilenced(): Boolean = roomPlaybackMuted || isPlaybackSuppressed()

    /** Applies to the engine the microphone mute, the room's playback mute and, with [publish], the publishing. */
    fun applyMuteState(mic: Boolean, playback: Boolean, publish: Boolean) {
        val engine = engine ?: return
        if (mic) runCatching { engine.muteMicrophone(!canPublishMic()) }
        if (playback) runCatching { engine.muteAllPlayStreamAudio(playStreamMuted ?: isRoomSilenced()) }
        if (publish) applyMicDecision(false)
    }

    fun applyAudioProcessing() {
        val engine = engine ?: return
        engine.enableANS(noiseSuppressionOn)
        engine.enableAEC(true)
        engine.enableAGC(true)
    }

    /**
     * Turns the capture device on while the microphone may be published, or always with [keepFallback]; the engine
     * reports back through CaptureDeviceEnableCallback, and a failure lets the next call ask again.
     */
    fun applyAudioSource(keepFallback: Boolean) {
        val engine = engine ?: return
        val wanted = keepFallback || canPublishMic()
        if (activeStreamKey == wanted) return
        activeStreamKey = wanted
        runCatching { engine.enableAudioCaptureDevice(wanted, CaptureDeviceEnableCallback(this, requestCounter.get(), engine, wanted)) }
    }

    /** Publishes the microphone stream while it may be published in a joined room, else stops it; [force] repeats an unchanged decision. */
    fun applyMicDecision(force: Boolean) {
        val engine = engine ?: return
        val streamId = session?.streamId?.trim().orEmpty()
        val publish = canPublishMic() && connectionState == ConnectionState.CONNECTED && joined && streamId.isNotEmpty()
        if (publish) {
            if (force || !publishingStream) runCatching { engine.startPublishingStream(streamId) }
        } else if (force || publishingStream) {
            stopPublishing()
        }
        runCatching { engine.muteMicrophone(!canPublishMic()) }
    }

    fun updateAudioRoute(route: ZegoAudioRoute) {
        audioRoute = route
        logState("audio_route:${route.name.lowercase(Locale.ROOT)}")
    }

    // Audio focus

    fun isInCallMode(): Boolean {
        val mode = runCatching { audioManager?.mode }.getOrNull()
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_RINGTONE
    }

    fun isPlaybackSuppressed(): Boolean = audioFocusState == RoomStatus.SUPPRESSED_FULL

    fun isPublishSuppressed(): Boolean = audioFocusState != RoomStatus.NORMAL

    @Suppress("DEPRECATION")
    private fun requestAudioFocus() {
        val am = audioManager ?: return
        val result = runCatching { am.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN) }.getOrNull()
        audioFocusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    @Suppress("DEPRECATION")
    private fun abandonAudioFocus() {
        runCatching { audioManager?.abandonAudioFocus(focusListener) }
        audioFocusGranted = false
        focusRequested = false
        audioFocusState = RoomStatus.NORMAL
    }

    /** Applies the audio focus state: the music pauses while suppressed, the microphone and playback follow. */
    fun refreshAudioState() {
        if (stopping) return
        if (audioFocusState == RoomStatus.NORMAL && !audioFocusGranted && !focusRequested) requestAudioFocus()
        val player = mediaPlayer
        if (isPublishSuppressed() && mixingPlaying && player != null && !mixingPausedByFocus) {
            runCatching { player.pause() }
            mixingPausedByFocus = true
        }
        applyAudioSource(false)
        applyMuteState(true, true, true)
        refreshStreams(true, false, false)
    }

    /** Focus came back ([reason]): music paused by the loss resumes (ResumeMixingCoroutine). */
    fun resumeAudio(reason: String) {
        logState("resume_audio:$reason")
        if (!mixingPausedByFocus) return
        if (resumeJob?.isCompleted == false) return
        val job = CompletableDeferred<Unit>()
        resumeJob = job
        scope.launch { ResumeMixingCoroutine(this@ZegoAudioManager, mixingPath, mixingLoop, job, null).invokeSuspend(Unit) }
    }

    /** Reapplies the music player's volumes, mute and repeat; with [resume], music paused by focus plays on. */
    fun refreshMixingState(resume: Boolean, loop: Boolean) {
        val player = mediaPlayer ?: return
        mixingLoop = loop
        runCatching {
            player.setPlayVolume(mixingPlayVolume)
            player.setPublishVolume(mixingPublishVolume)
            player.enableAux(mixingRemoteAudio)
            player.muteLocal(roomPlaybackMuted)
            player.enableRepeat(loop)
        }
        if (resume && mixingPausedByFocus && !isPublishSuppressed()) {
            mixingPausedByFocus = false
            runCatching { player.resume() }
        }
    }

    // Background music

    fun isMixingHoldActive(): Boolean = mixingHoldDeadline > 0L && SystemClock.elapsedRealtime() < mixingHoldDeadline

    /** Silences the music on this device, or lets it play; once unmuted after the music ended, the listener hears that it finished. */
    fun muteSpeakerForMixing(tag: String, muted: Boolean) {
        runCatching { mediaPlayer?.muteLocal(muted || roomPlaybackMuted) }
        logState("mixing_local_muted:$tag=$muted")
        if (!muted && !mixingPlaying) runOnMainThread(SessionAction(this, 1))
    }

    fun failAudioMixing(reason: String) {
        _vuBars.value = FloatArray(0)
        logState("audio_mixing_failed")
        sessionListener?.logWarning(reason)
    }

    /** The mixing start [token] failed to load or seek; a newer start is left alone. */
    fun onMixingFailed(token: Long, reason: String) {
        if (activeMixingId != token) return
        activeMixingId = 0L
        mixingHoldDeadline = 0L
        mixingPlaying = false
        mixingRemoteAudio = false
        runOnMainThread { failAudioMixing(reason) }
    }

    // Stopping

    /** Marks a stop as begun, so [awaitPendingStop] can wait for it. */
    fun beginStop(reason: String) {
        if (pendingStop?.isCompleted == false) return
        pendingStop = CompletableDeferred()
        stopping = true
        logState("begin_stop:$reason")
    }

    /** Leaves the room; the listener hears DISCONNECTED when [notifyListener]. */
    fun stopTransport(notifyListener: Boolean) {
        val listener = sessionListener
        beginStop("stop_transport")
        scope.launch {
            stopUsingEngine(STOP_TIMEOUT_MS)
            if (notifyListener && listener != null) listener.onFailed(ConnectionState.DISCONNECTED, "stop_transport")
        }
    }

    /** Waits at most [budgetMs] for a stop begun earlier. */
    suspend fun awaitPendingStop(budgetMs: Long): PendingStopWaitResult {
        val pending = pendingStop
        if (pending == null || pending.isCompleted) return PendingStopWaitResult(false, true)
        val completed = withTimeoutOrNull(budgetMs) { pending.await(); true } ?: false
        return PendingStopWaitResult(true, completed)
    }

    /** Leaves the room and releases the players, within [timeoutMs] (0: no limit); the session's late callbacks are dropped. */
    suspend fun stopUsingEngine(timeoutMs: Long) {
        requestCounter.incrementAndGet()
        withContext(Dispatchers.Main) {
            if (timeoutMs > 0L) withTimeoutOrNull(timeoutMs) { leaveRoom() } else leaveRoom()
        }
        stopping = false
        pendingStop?.complete(Unit)
    }

    private fun leaveRoom() {
        stopMediaPlayers()
        stopPlayingStreams()
        stopPublishing()
        runCatching { engine?.logoutRoom() }
        connectionState = ConnectionState.DISCONNECTED
        joined = false
        sessionActive = false
        abandonAudioFocus()
        runCatching { audioManager?.unregisterAudioRecordingCallback(audioRecordingCallback) }
        resetAudioState(false, false)
    }

    // What VoiceSessionController asks

    /** Applies the audio focus state again before the session's audio is judged. */
    fun refresh() {
        if (engine != null) refreshAudioState()
    }

    /** Whether the room makes sound here: music, an effect, or the published microphone. */
    fun hasActiveAudio(): Boolean = mixingPlaying || activeEffectIds.isNotEmpty() || publishingStream

    /** VoiceSessionController's publishing flag: the user has silenced the room (see [setMuted]). */
    fun setPublishing(roomMuted: Boolean) {
        setMuted(roomMuted)
    }

    // SeatRoomController

    override fun attach(context: Context, connectParams: VoiceRtcSessionParams, roomEventListener: RoomEventListener) {
        stopping = false
        val generation = requestCounter.incrementAndGet()
        sessionListener = roomEventListener
        runOnMainThread(ConnectStateAction(this, generation, roomEventListener, 0))
        scope.launch {
            StartRtcEngineCoroutine(this, this@ZegoAudioManager, generation, context, roomEventListener, connectParams, generation).invokeSuspend()
            if (requestCounter.get() == generation) refreshAudioState()
        }
    }

    override fun isRoomReady(): Boolean = connectionState == ConnectionState.CONNECTED && joined

    override fun setMicEnabled(enabled: Boolean) {
        micMuted = !enabled
        applyAudioSource(false)
        applyMuteState(true, false, true)
    }

    override fun isMicEnabled(): Boolean = !micMuted

    override fun setSpeakerOn(on: Boolean) {
        onSeat = on
        applyAudioSource(false)
        applyMuteState(true, false, true)
    }

    override fun isSpeakerOn(): Boolean = onSeat

    override fun setRoomToken(token: String) {
        val current = session ?: return
        session = current.copy(token = token)
        runCatching { engine?.renewToken(current.roomKey, token) }
    }

    override fun setMuted(muted: Boolean) {
        roomPlaybackMuted = muted
        applyMuteState(false, true, false)
        refreshStreams(true, false, false)
        runCatching { mediaPlayer?.muteLocal(muted) }
    }

    /** Starts mixing the file at [path] from [id] ms; the player loads it (MixingLoadCallback) and then plays. */
    override fun playAudio(id: Int, path: String): Int {
        val engine = engine ?: return -1
        if (!isRoomReady()) return -1
        val player = mediaPlayer ?: runCatching { engine.createMediaPlayer() }.getOrNull()?.also {
            it.setEventHandler(MediaPlayerListener(this))
            mediaPlayer = it
        } ?: return -1
        val token = ++mixingSeq
        activeMixingId = token
        mixingHoldDeadline = SystemClock.elapsedRealtime() + MIXING_HOLD_MS
        mixingPlaying = true
        mixingRemoteAudio = true
        mixingPausedByFocus = false
        mixingPath = path
        return runCatching {
            player.enableAux(true)
            player.loadResource(path, MixingLoadCallback(this, token, id, player))
            0
        }.getOrElse {
            onMixingFailed(token, "audio_mixing_load_failed")
            -1
        }
    }

    override fun pauseAudio(): Int {
        val player = mediaPlayer ?: return -1
        return runCatching { player.pause(); 0 }.getOrDefault(-1)
    }

    override fun resumeAudio(): Int {
        val player = mediaPlayer ?: return -1
        mixingPausedByFocus = false
        return runCatching { player.resume(); 0 }.getOrDefault(-1)
    }

    override fun seekAudio(position: Int): Int {
        val player = mediaPlayer ?: return -1
        return runCatching { player.seekTo(position.toLong(), EmptySeekCallback()); 0 }.getOrDefault(-1)
    }

    override fun stopAudio(): Int {
        activeMixingId = 0L
        mixingHoldDeadline = 0L
        mixingPlaying = false
        mixingRemoteAudio = false
        mixingPausedByFocus = false
        _vuBars.value = FloatArray(0)
        val player = mediaPlayer ?: return -1
        runOnMainThread(SessionAction(this, 2))
        return runCatching { player.stop(); 0 }.getOrDefault(-1)
    }

    override fun getPlaybackPosition(): Int = mediaPlayer?.currentProgress?.toInt() ?: 0

    override fun getPlaybackDuration(): Int = mediaPlayer?.totalDuration?.toInt() ?: 0

    /** The music's volume on this device. */
    override fun setPlaybackVolume(volume: Int) {
        mixingPlayVolume = volume
        runCatching { mediaPlayer?.setPlayVolume(volume) }
    }

    /** The music's volume in the published stream. */
    override fun setVolume(volume: Int) {
        mixingPublishVolume = volume
        runCatching { mediaPlayer?.setPublishVolume(volume) }
    }

    /** Plays sound effect [id] from [path]. */
    override fun loadAudio(id: Int, path: String): Int {
        val engine = engine ?: return -1
        val player = effectPlayer ?: runCatching { engine.createAudioEffectPlayer() }.getOrNull()?.also {
            it.setEventHandler(AudioEffectPlayStateHandler(this))
            effectPlayer = it
        } ?: return -1
        return runCatching {
            player.start(id, path)
            player.setVolume(id, effectVolumes[id] ?: 100)
            activeEffectIds.add(id)
            0
        }.getOrDefault(-1)
    }

    override fun disconnect() {
        stopTransport(true)
    }

    /** Leaves the room and destroys the engine. */
    override fun release() {
        beginStop("release")
        scope.coroutineContext.cancelChildren()
        requestCounter.incrementAndGet()
        leaveRoom()
        runCatching { engine?.destroyMediaPlayer(mediaPlayer) }
        runCatching { engine?.destroyAudioEffectPlayer(effectPlayer) }
        mediaPlayer = null
        effectPlayer = null
        runCatching { ZegoExpressEngine.destroyEngine(null) }
        engine = null
        engineId = 0L
        engineCreated = false
        stopping = false
        pendingStop?.complete(Unit)
    }

    companion object {
        private const val TAG = "ZegoVoiceRtc"
        /** How long a mixing start may take before an end or error of the player counts as its own. */
        private const val MIXING_HOLD_MS = 5_000L
        private const val STOP_TIMEOUT_MS = 3_000L

        /** The player has loaded (and moved to the start position of) mixing start [token]: it plays, unless a newer start came. */
        @JvmStatic
        fun onMixingReady(owner: ZegoAudioManager, player: ZegoMediaPlayer, token: Long) {
            if (owner.activeMixingId != token) return
            runCatching {
                player.setPlayVolume(owner.mixingPlayVolume)
                player.setPublishVolume(owner.mixingPublishVolume)
                player.muteLocal(owner.roomPlaybackMuted)
                player.start()
            }.onFailure {
                owner.onMixingFailed(token, "audio_mixing_start_failed")
                return
            }
            owner.logState("audio_mixing_started")
        }

        /** An enum name without case or separators: HIGH_QUALITY_CHATROOM gives highqualitychatroom. */
        @JvmStatic
        fun normalizeRouteName(name: String): String = name.lowercase(Locale.ROOT).filter { it.isLetterOrDigit() }

        /** Whether the external cache folder the engine writes into exists. */
        @JvmStatic
        fun hasTemporaryFolder(context: Context): Boolean =
            runCatching { context.externalCacheDir?.isDirectory == true }.getOrDefault(false)

        @JvmStatic
        fun audioModeName(mode: Int?): String = when (mode) {
            null -> "unknown"
            AudioManager.MODE_NORMAL -> "NORMAL"
            AudioManager.MODE_RINGTONE -> "RINGTONE"
            AudioManager.MODE_IN_CALL -> "IN_CALL"
            AudioManager.MODE_IN_COMMUNICATION -> "IN_COMMUNICATION"
            else -> "MODE_$mode"
        }
    }
}
