/*
 * Player listener for the MP4 path that hides the placeholder image once video shows and routes
 * the end of playback into the shared finishMp4Playback teardown. Errors and the ENDED state both
 * finish with the same set of shared references that SafetyTimeoutTask and FallbackAction pass.
 * The started flag, held in a Ref, is set on the first rendered frame so other holders of that Ref
 * can see that playback began.
 */
package app.media3

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import playback.PlaybackTarget
import video.VideoSurfaceView

class PlayerListener(
    private val view: ImageView, private val started: Ref.BooleanRef, private val manager: MediaAssetManager,
    private val url: String, startedAt: Long, private val pv: PlayerView?, private val logo: VideoSurfaceView,
    private val done: Ref.BooleanRef,
    private val giftStartAt: Ref.ObjectRef<Runnable>, private val player: Ref.ObjectRef<*>,
    private val views: Ref.ObjectRef<*>, private val playbackTarget: PlaybackTarget,
    private val timeoutAt: Ref.ObjectRef<*>, private val task: Ref.ObjectRef<*>,
    private val cont: CancellableContinuation<Unit>, private val onError: (String) -> Unit
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // Errors call normalizeUrl on the URL and report before tearing down.
        manager.normalizeUrl(url); onError("mp4_player_error")
        finishMp4Playback(done, giftStartAt, manager, url, started, player, views, playbackTarget, timeoutAt, task, cont)
    }
    override fun onPlaybackStateChanged(state: Int) {
        // On READY the placeholder becomes transparent 80 ms later, posted on the PlayerView when
        // present and otherwise on logo.
        if (state == Player.STATE_READY) (pv ?: logo).postDelayed({ view.alpha = 0f }, 80L)
        if (state == Player.STATE_ENDED) {
            finishMp4Playback(done, giftStartAt, manager, url, started, player, views, playbackTarget, timeoutAt, task, cont)
        }
    }
    override fun onEvents(p: Player, e: Player.Events) {
        if (e.contains(Player.EVENT_RENDERED_FIRST_FRAME)) {
            // The first rendered frame removes the placeholder from layout, not only making it
            // transparent.
            view.visibility = View.GONE
            // The flag keeps the first-frame work to once per playback even if the event repeats.
            if (!started.element) {
                started.element = true
                manager.normalizeUrl(url)
                SystemClock.elapsedRealtime()
            }
        }
    }
}
