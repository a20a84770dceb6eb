package app.media.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.voice.room.SeatRoomController
import java.io.File

/**
 * The room music player. It plays tracks of the [MusicLibrary] into the current voice room through
 * the voice engine's audio mixing ([engine]), follows the progress while playing, and tells its
 * [listeners] of each new [PlaybackState] (null once nothing is loaded). Mixing errors and the
 * end of a track come back through AudioSessionListener, which retries or calls [onMixingFinished].
 */
object AudioMixingManager {
    private const val TAG = "AudioMixing"
    private const val PROGRESS_INTERVAL_MS = 500L

    @JvmField
    val instance: AudioMixingManager = this

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /** State listeners, each a `(PlaybackState?) -> Unit`, called by [notifyChanged]. */
    @JvmField
    val listeners: MutableList<Any> = ArrayList()

    private var appContext: Context? = null

    /** The voice engine of the room the user is in, registered by [attach]; it mixes the music in. */
    var engine: SeatRoomController? = null
    private var engineRoomId = 0

    /** The room the current music plays in; 0 when none. */
    var roomId = 0
    var currentTrack: MusicTrack? = null

    /** The file the engine is mixing; null when nothing is loaded. */
    var currentFile: String? = null
    var playing = false
    var isPaused = false
    var isLooping = false
    var isMuted = false

    /** Room playback muted (speaker off): the music is mixed at volume 0. */
    var roomMuted = false
    var seatMuted = false

    /** The local playback volume (0..100) used whenever the music is not muted. */
    var unmutedValue = 100
    var playbackPosition = 0
    var lastStartAt = 0L
    var manualStopAt = 0L
    var retryTrackKey: String? = null
    var retryCount = 0
    var retryPosition = 0

    /** Set when playback gave up after mixing errors; [stoppedPosition] and [stoppedDuration] hold where. */
    var stoppedByError = false
    var stoppedPosition = 0L
    var stoppedDuration = 0L

    private var musicEnabled = true
    private var active = false
    private var privileged = false
    private var lastState: PlaybackState? = null

    /** Only the host or a privileged member may play music, and only while music is enabled. */
    private val allowed: Boolean
        get() = musicEnabled && (active || privileged)

    @JvmField
    val progressTicker: Runnable = object : Runnable {
        override fun run() {
            if (!playing) return
            engine?.let { playbackPosition = currentPosition(it).coerceAtLeast(0) }
            publishState(buildState())
            notifyChanged()
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    /** Restarts the current track at [retryPosition] after a mixing error. */
    @JvmField
    val retryRunnable: Runnable = Runnable {
        val track = currentTrack
        val context = appContext
        if (track != null && context != null && playing) {
            start(context, track, retryPosition)
        }
    }

    fun play(context: Context, track: MusicTrack) {
        retryTrackKey = track.id
        retryCount = 0
        start(context, track, 0)
    }

    private fun start(context: Context, track: MusicTrack, startPosMs: Int) {
        appContext = context.applicationContext
        if (!allowed) {
            logEvent("play_blocked", "track=${track.id} enabled=$musicEnabled host=$active privileged=$privileged")
            return
        }
        val room = engineRoomId
        if (room <= 0) {
            logEvent("play_blocked", "track=${track.id} no_room")
            return
        }
        if (!File(track.localPath).exists()) {
            logError("file_missing", "track=${track.id}")
            return
        }
        roomId = room
        val engine = engine ?: return
        handler.removeCallbacks(retryRunnable)
        handler.removeCallbacks(progressTicker)
        if (currentFile != null) engine.stopAudio()
        currentTrack = track
        currentFile = track.localPath
        stoppedByError = false
        isPaused = false
        playbackPosition = startPosMs
        lastStartAt = SystemClock.elapsedRealtime()
        val result = engine.playAudio(startPosMs, track.localPath)
        playing = result == 0
        if (playing) {
            applyVolume(engine)
            logEvent("start", "track=${track.id} pos=$startPosMs")
            handler.postDelayed(progressTicker, PROGRESS_INTERVAL_MS)
        } else {
            logError("start_failed", "track=${track.id} code=$result")
        }
        publishState(buildState())
        notifyChanged()
    }

    /** Plays the library track after the current one, wrapping to the first. */
    @JvmOverloads
    fun playNext(context: Context? = null) {
        val ctx = context?.applicationContext ?: appContext ?: return
        val tracks = MusicLibrary(ctx).loadTracks()
        if (tracks.isEmpty()) return
        val index = tracks.indexOfFirst { it.id == currentTrack?.id }
        play(ctx, tracks[(index + 1) % tracks.size])
    }

    /** Plays the library track before the current one, wrapping to the last. */
    fun playPrevious() {
        val ctx = appContext ?: return
        val tracks = MusicLibrary(ctx).loadTracks()
        if (tracks.isEmpty()) return
        val index = tracks.indexOfFirst { it.id == currentTrack?.id }
        play(ctx, tracks[if (index <= 0) tracks.lastIndex else index - 1])
    }

    fun playTrackAt(index: Int) {
        val ctx = appContext ?: return
        val track = MusicLibrary(ctx).loadTracks().getOrNull(index) ?: return
        play(ctx, track)
    }

    /** Removes the library track at [index]; removing the current track stops playback. */
    fun removeTrackAt(index: Int) {
        val ctx = appContext ?: return
        val library = MusicLibrary(ctx)
        val removed = synchronized(MusicLibrary.lock) {
            val tracks = library.loadTracks().toMutableList()
            if (index !in tracks.indices) return
            tracks.removeAt(index).also { MusicLibrary.cache = tracks }
        }
        library.save()
        if (removed.id == currentTrack?.id) stop("deleted_track")
    }

    /** Re-reads the library and stops the current track if it is no longer in it. */
    fun refresh(context: Context) {
        appContext = context.applicationContext
        val current = currentTrack ?: return
        if (MusicLibrary(context).loadTracks().none { it.id == current.id }) {
            stop("track_removed")
        } else {
            publishState(buildState())
            notifyChanged()
        }
    }

    @JvmStatic
    fun togglePlayPause() {
        val track = currentTrack ?: return
        val engine = engine
        if (playing) {
            if (engine != null) {
                val result = engine.pauseAudio()
                if (result != 0) logError("pause_failed", "code=$result")
            }
            playing = false
            isPaused = true
            handler.removeCallbacks(progressTicker)
            logEvent("pause", "pos=$playbackPosition")
        } else if (isPaused && !stoppedByError && engine != null) {
            val result = engine.resumeAudio()
            if (result != 0) {
                logError("resume_failed", "code=$result")
                return
            }
            playing = true
            isPaused = false
            handler.postDelayed(progressTicker, PROGRESS_INTERVAL_MS)
            logEvent("resume", "pos=$playbackPosition")
        } else {
            val context = appContext ?: return
            start(context, track, if (stoppedByError) stoppedPosition.toInt() else playbackPosition)
            return
        }
        publishState(buildState())
        notifyChanged()
    }

    @JvmStatic
    fun toggleMute() {
        isMuted = !isMuted
        engine?.let { if (currentFile != null) applyVolume(it) }
        logEvent("mute", "muted=$isMuted")
        publishState(buildState())
        notifyChanged()
    }

    fun setVolume(volume: Int) {
        unmutedValue = volume.coerceIn(0, 100)
        engine?.let { if (currentFile != null) applyVolume(it) }
        publishState(buildState())
        notifyChanged()
    }

    fun seekTo(progress: Int) {
        val position = progress.coerceAtLeast(0)
        if (stoppedByError) {
            stoppedPosition = position.toLong()
        } else {
            val engine = engine
            if (engine != null && currentFile != null) {
                val result = engine.seekAudio(position)
                if (result != 0) logError("seek_failed", "pos=$position code=$result")
            }
        }
        playbackPosition = position
        publishState(buildState())
        notifyChanged()
    }

    /** Stops the music and unloads the track. */
    fun stop(reason: String) {
        manualStopAt = SystemClock.elapsedRealtime()
        handler.removeCallbacks(progressTicker)
        handler.removeCallbacks(retryRunnable)
        if (currentFile != null) engine?.stopAudio()
        logEvent("stop", "reason=$reason")
        currentTrack = null
        currentFile = null
        playing = false
        isPaused = false
        stoppedByError = false
        playbackPosition = 0
        retryTrackKey = null
        retryCount = 0
        publishState(null)
        notifyChanged()
    }

    /** Registers the voice engine of the room the user has entered. */
    fun attach(engine: SeatRoomController, roomId: Int) {
        this.engine = engine
        engineRoomId = roomId
    }

    /** The signed-in user or the room changed: the music stops and leaves the room. */
    fun onSessionChange(reason: String) {
        stop(reason)
        roomId = 0
        engine = null
        engineRoomId = 0
    }

    /** The engine finished the current track: loop it, or go on with the next one. */
    fun onMixingFinished(context: Context) {
        appContext = context.applicationContext
        val track = currentTrack ?: return
        if (isLooping) start(context, track, 0) else playNext(context)
    }

    fun setActive(isHost: Boolean) {
        active = isHost
        stopIfNotAllowed()
    }

    fun setPrivileged(isPrivileged: Boolean) {
        privileged = isPrivileged
        stopIfNotAllowed()
    }

    fun setEnabled(enabled: Boolean) {
        musicEnabled = enabled
        stopIfNotAllowed()
    }

    private fun stopIfNotAllowed() {
        if (!allowed && currentFile != null) stop("not_allowed")
    }

    private fun applyVolume(engine: SeatRoomController) {
        engine.setPlaybackVolume(if (roomMuted || isMuted) 0 else unmutedValue)
        engine.setVolume(if (isMuted) 0 else 100)
    }

    fun currentPosition(engine: SeatRoomController): Int = engine.playbackPosition

    fun currentState(): PlaybackState? = buildState()

    fun buildState(): PlaybackState? {
        val track = currentTrack ?: return null
        val duration = when {
            stoppedByError -> stoppedDuration
            track.durationMs > 0L -> track.durationMs
            else -> engine?.let { runCatching { it.playbackDuration.toLong() }.getOrNull() } ?: 0L
        }
        return PlaybackState(
            trackId = track.id,
            title = track.title ?: File(track.localPath).nameWithoutExtension,
            durationMs = duration,
            positionMs = if (stoppedByError) stoppedPosition else playbackPosition.toLong(),
            isPlaying = playing,
            volume = unmutedValue,
            isMuted = isMuted,
        )
    }

    fun publishState(state: PlaybackState?) {
        lastState = state
    }

    /** Calls each listener with the last published state. */
    fun notifyChanged() {
        val state = lastState
        for (listener in ArrayList(listeners)) {
            @Suppress("UNCHECKED_CAST")
            (listener as? (PlaybackState?) -> Unit)?.invoke(state)
        }
    }

    fun addListener(listener: (PlaybackState?) -> Unit) {
        if (listeners.none { it == listener }) listeners.add(listener)
    }

    fun logEvent(event: String, detail: String) {
        Log.i(TAG, "$event room=$roomId track=${currentTrack?.id ?: "-"} $detail")
    }

    fun logError(event: String, detail: String) {
        Log.w(TAG, "$event room=$roomId track=${currentTrack?.id ?: "-"} $detail")
    }

    fun trace(event: String, detail: String) {
        Log.d(TAG, "$event room=$roomId track=${currentTrack?.id ?: "-"} $detail")
    }
}
