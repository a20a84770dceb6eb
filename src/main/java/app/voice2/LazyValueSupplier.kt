/*
 * Supplies one of many unrelated values on demand, chosen by the kind fixed at construction, so it
 * can serve as a lazy initializer or any no-argument callback. Each invoke recomputes its case, so
 * cases that build objects or threads make a new one per call. Several cases only run side effects
 * on music playback or the voice session and return Unit. Kinds with no branch, such as 5 or 12,
 * fall to the last case and get a Moshi instance with the Kotlin reflection factory.
 */
package app.voice2

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.util.Log
import app.animation.SlideInAnimator
import app.util5.PathParser
import app.globalrank.cache.GlobalRankDiskCache
import app.handler.HandlerRunner
import app.media.support.AudioMixingManager
import app.network.ApiClient
import com.solvifen.app.core.network.model.ReportErrorEnvelopeDto
import com.solvifen.app.feature.dailytasks.data.DailyClaimResponseDto
import com.solvifen.app.feature.dailytasks.data.DailyTasksStateDto
import com.solvifen.app.feature.globalrank.model.GlobalRankLeaderboardDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.TimeZone
import java.util.UUID

class LazyValueSupplier(
    private val kind: Int
) : () -> Any? {

    // The first argument is not used.
    constructor(source: Any?, kind: Int) : this(kind)

    override fun invoke(): Any? = when (kind) {
        // True when the music mixer reports a current state, false when it reports none.
        0 -> AudioMixingManager.currentState() != null
        1 -> SlideInAnimator()
        2 -> {
            PathParser.logDiagnostic("music", "panel_play_pause", "")
            AudioMixingManager.togglePlayPause()
            Unit
        }
        3 -> {
            PathParser.logDiagnostic("music", "panel_stop", "")
            AudioMixingManager.stop("manual_stop")
            Unit
        }
        // Kinds 4, 7, 10, 11, 27 and 28 do nothing and return Unit.
        4 -> Unit
        7 -> Unit
        8 -> Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
        // The leaderboard adapter GlobalRankDiskCache builds once from its Moshi (null when Moshi cannot).
        9 -> GlobalRankDiskCache.leaderboardAdapter
        10 -> Unit
        11 -> Unit
        13 -> TimeZone.getDefault().id
        14 -> ApiClient.moshi.adapter(DailyClaimResponseDto::class.java)
        15 -> ApiClient.moshi.adapter(DailyTasksStateDto::class.java)
        16 -> "app_ra_stock_${UUID.randomUUID()}"
        17 -> Moshi.Builder().build()
        // addLast gives the Kotlin reflection factory the lowest priority, so Moshi's built-in
        // adapters are tried first.
        18 -> com.squareup.moshi.Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build().adapter(ReportErrorEnvelopeDto::class.java)
        20 -> Build.SUPPORTED_ABIS.toSet()
        // Idle-warning check: a stop request, or a session that no longer matches the pending
        // room, only reports an error to the idle timer; active music publishing clears the idle
        // latch instead of warning; otherwise the session is logged and the engagement state moves
        // to IDLE_WARNING.
        21 -> {
            if (
                app.cybeza.VoiceSessionController.stopRequested ||
                !app.voice.room.LantaRenEntry.matchesPendingRoom(
                    app.cybeza.VoiceSessionController.sessionWidth,
                    app.cybeza.VoiceSessionController.sessionHeight
                )
            ) {
                app.cybeza.VoiceSessionController.idleTimer.onError()
            } else if (app.cybeza.VoiceSessionController.isMixingActive()) {
                app.cybeza.VoiceSessionController.clearIdleLatch("active_music_publish_at_warning")
            } else {
                // sessionWidth and sessionHeight are logged under the keys room and session_gen,
                // and publishing under room_muted.
                val builder = StringBuilder()
                    .append("idle_warning room=")
                    .append(app.cybeza.VoiceSessionController.sessionWidth)
                    .append(" session_gen=")
                    .append(app.cybeza.VoiceSessionController.sessionHeight)
                    .append(" on_seat=")
                    .append(if (app.cybeza.VoiceSessionController.isSpeaker) 1 else 0)
                    .append(" mic_muted=")
                    .append(if (app.cybeza.VoiceSessionController.micMuted) 1 else 0)
                    .append(" room_muted=")
                    .append(if (app.cybeza.VoiceSessionController.publishing) 1 else 0)
                Log.w("VoiceAudioSessionOwner", builder.toString())
                app.cybeza.VoiceSessionController.applyEngagementState(app.cybeza.EngagementState.IDLE_WARNING)
            }
            Unit
        }
        // Same guards as kind 21, but the final branch tears the session down instead of warning.
        22 -> {
            if (
                app.cybeza.VoiceSessionController.stopRequested ||
                !app.voice.room.LantaRenEntry.matchesPendingRoom(
                    app.cybeza.VoiceSessionController.sessionWidth,
                    app.cybeza.VoiceSessionController.sessionHeight
                )
            ) {
                app.cybeza.VoiceSessionController.idleTimer.onError()
            } else if (app.cybeza.VoiceSessionController.isMixingActive()) {
                app.cybeza.VoiceSessionController.clearIdleLatch("active_music_publish_at_disconnect")
            } else {
                // The idle latch is set before teardown begins; then the audio session stops, the
                // join guard is marked for this room and generation, the room socket is closed
                // only if it is still the current one, and the state moves to IDLE_DISCONNECTED
                // last.
                app.cybeza.VoiceSessionController.idleLatched = true
                val builder = StringBuilder()
                    .append("idle_disconnect room=")
                    .append(app.cybeza.VoiceSessionController.sessionWidth)
                    .append(" session_gen=")
                    .append(app.cybeza.VoiceSessionController.sessionHeight)
                    .append(" on_seat=")
                    .append(if (app.cybeza.VoiceSessionController.isSpeaker) 1 else 0)
                    .append(" mic_muted=")
                    .append(if (app.cybeza.VoiceSessionController.micMuted) 1 else 0)
                    .append(" room_muted=")
                    .append(if (app.cybeza.VoiceSessionController.publishing) 1 else 0)
                Log.w("VoiceAudioSessionOwner", builder.toString())
                app.cybeza.VoiceSessionController.stopAudioSession("idle_disconnect")
                app.voice.room.LantaRenEntry.markJoinGuardIfPending(
                    app.cybeza.VoiceSessionController.sessionWidth,
                    app.cybeza.VoiceSessionController.sessionHeight
                )
                app.gift.socket.RoomEventParser.closeIfCurrent(
                    app.cybeza.VoiceSessionController.sessionWidth,
                    app.cybeza.VoiceSessionController.sessionHeight,
                    "idle_disconnect"
                )
                app.cybeza.VoiceSessionController.applyEngagementState(app.cybeza.EngagementState.IDLE_DISCONNECTED)
            }
            Unit
        }
        // Current Unix time in whole seconds, truncated by integer division.
        23 -> System.currentTimeMillis() / 1000L
        24 -> {
            // Each call starts a new display-priority thread, and the returned runner posts to
            // that thread's looper.
            val thread = HandlerThread("SteppedWebP", Process.THREAD_PRIORITY_DISPLAY)
            thread.start()
            HandlerRunner(Handler(thread.looper), 2)
        }
        // Runner bound to the main thread's looper.
        25 -> HandlerRunner(Handler(Looper.getMainLooper()), 1)
        // An UnsatisfiedLinkError or any other throwable from loading is caught and yields false
        // rather than propagating.
        26 -> runCatching {
            System.loadLibrary("solvifen_webp")
        }.isSuccess
        27 -> Unit
        28 -> Unit
        else -> Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    }
}
