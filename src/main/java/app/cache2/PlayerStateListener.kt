/*
 * Watches the player built by PlayerStartTask and turns its state changes into timeouts or
 * teardown. Errors and the ended state release everything at once. The first READY state replaces
 * the 12 000 ms start guard with a timeout sized to the clip, stored in the shared timeout holder
 * so releasePlayer can cancel it.
 */
package app.cache2

import android.widget.FrameLayout
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref

class PlayerStateListener(
    private val started: Ref.BooleanRef,
    private val player: ExoPlayer,
    private val timeoutRef: Ref.ObjectRef<Runnable?>,
    private val playerRef: Ref.ObjectRef<ExoPlayer?>,
    private val layoutRef: Ref.ObjectRef<FrameLayout?>,
    private val state: SvgaManager,
    private val onDoneRef: Ref.ObjectRef<(() -> Unit)?>,
    private val continuation: CancellableContinuation<Unit>,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        PlayerStartTask.releasePlayer(
            timeoutRef,
            playerRef,
            layoutRef,
            state,
            onDoneRef,
            continuation,
        )
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            if (!started.element) {
                started.element = true
                val duration = player.duration
                // An unknown length (duration <= 0, as with C.TIME_UNSET) gets 12 000 ms.
                // Otherwise the timeout is the length plus 2 000 ms, capped at 30 000 ms. A 5 000
                // ms clip gets 7 000 ms, and a 40 000 ms clip gets 30 000 ms.
                val playDurationMs = if (duration <= 0) 12000L else minOf(2000L + duration, 30000L)
                timeoutRef.element?.let { state.container.removeCallbacks(it) }
                val releaseTask = PlayerStartTask(
                    timeoutRef,
                    playerRef,
                    layoutRef,
                    state,
                    onDoneRef,
                    continuation,
                )
                timeoutRef.element = releaseTask
                state.container.postDelayed(releaseTask, playDurationMs)
            }
        } else if (playbackState == 4) {
            PlayerStartTask.releasePlayer(
                timeoutRef,
                playerRef,
                layoutRef,
                state,
                onDoneRef,
                continuation,
            )
        }
    }
}
