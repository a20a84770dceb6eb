/*
 * Plays one video URL, or its locally cached file, in a player that fills the manager's container,
 * then resumes a suspended coroutine once playback is torn down. The same Runnable works in two
 * modes: mode 1 builds and starts playback, and mode 0 is the timeout action that releases it. The
 * player, the overlay layout, the pending timeout and the done callback sit in Ref holders. This
 * task, PlayerStateListener and ReleaseAction read and replace them. Every exit path goes through
 * releasePlayer, which resumes the continuation only while it is still active.
 */
package app.cache2

import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.gift.GiftAssetCache
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class PlayerStartTask private constructor(
    private val mode: Int,
    private val state: SvgaManager,
    private val continuation: CancellableContinuation<Unit>,
    private val timeoutRef: Ref.ObjectRef<Runnable?>,
    private val playerRef: Ref.ObjectRef<ExoPlayer?>,
    private val layoutRef: Ref.ObjectRef<FrameLayout?>,
    private val onDoneRef: Ref.ObjectRef<(() -> Unit)?>,
    private val url: String?,
) : Runnable {
    /**
     * Timeout form (mode 0): when run, it only releases the player and resumes the caller.
     */
    constructor(
        timeoutRef: Ref.ObjectRef<Runnable?>,
        playerRef: Ref.ObjectRef<ExoPlayer?>,
        layoutRef: Ref.ObjectRef<FrameLayout?>,
        state: SvgaManager,
        onDoneRef: Ref.ObjectRef<(() -> Unit)?>,
        continuation: CancellableContinuation<Unit>,
    ) : this(
        mode = 0,
        state = state,
        continuation = continuation,
        timeoutRef = timeoutRef,
        playerRef = playerRef,
        layoutRef = layoutRef,
        onDoneRef = onDoneRef,
        url = null,
    )

    /**
     * Start form (mode 1): gets an empty timeout holder, because run() creates its own holder for
     * the timeouts it posts.
     */
    constructor(
        state: SvgaManager,
        continuation: CancellableContinuation<Unit>,
        layoutRef: Ref.ObjectRef<FrameLayout?>,
        onDoneRef: Ref.ObjectRef<(() -> Unit)?>,
        url: String,
        playerRef: Ref.ObjectRef<ExoPlayer?>,
    ) : this(
        mode = 1,
        state = state,
        continuation = continuation,
        timeoutRef = Ref.ObjectRef(),
        playerRef = playerRef,
        layoutRef = layoutRef,
        onDoneRef = onDoneRef,
        url = url,
    )

    override fun run() {
        if (this.mode == 0) {
            releasePlayer(
                timeoutRef = timeoutRef,
                playerRef = playerRef,
                layoutRef = layoutRef,
                state = state,
                onDoneRef = onDoneRef,
                continuation = continuation,
            )
            return
        }
        // When canPlay returns false, the caller is resumed at once and no view or player is
        // created.
        if (!state.canPlay.invoke()) {
            continuation.resume(Unit)
        } else {
            // An outer FrameLayout wraps the PlayerView, so the single removeView in releasePlayer
            // drops the whole overlay.
            var layout = FrameLayout(this.state.context)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            params.gravity = Gravity.CENTER
            layout.setLayoutParams(params)
            val playerView = PlayerView(this.state.context, null as AttributeSet?)
            val params2 = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            params2.gravity = Gravity.CENTER
            playerView.setLayoutParams(params2)
            // A transparent shutter and no controller leave the video over the container with no
            // backdrop or controls.
            playerView.setShutterBackgroundColor(0)
            playerView.setUseController(false)
            layout.addView(playerView)
            this.state.container.addView(layout)
            this.layoutRef.element = layout
            val timeoutRef = Ref.ObjectRef<Runnable?>()
            // The done callback releases through the same holders, so invoking it from outside
            // stops this playback.
            this.onDoneRef.element = ReleaseAction(
                timeoutRef,
                this.playerRef,
                this.layoutRef,
                this.state,
                this.onDoneRef,
                this.continuation,
            )
            // releasePlayer clears this field only while it still points at this playback's
            // callback.
            this.state.pendingCallback = this.onDoneRef.element
            timeoutRef.element?.let { this.state.container.removeCallbacks(it) }
            val playerStartTask = PlayerStartTask(
                timeoutRef,
                this.playerRef,
                this.layoutRef,
                this.state,
                this.onDoneRef,
                this.continuation,
            )
            // A 12 000 ms guard. If the player never reaches READY, this mode-0 task releases
            // everything. PlayerStateListener swaps it for a length-based timeout on the first
            // READY.
            timeoutRef.element = playerStartTask
            this.state.container.postDelayed(playerStartTask, 12000L)
            // Shared with the listener so the length-based timeout is set only on the first READY
            // state.
            var started = Ref.BooleanRef()
            try {
                var url = requireNotNull(this.url)
                // A cached local copy is preferred. Otherwise the player loads the URL itself.
                val file = GiftAssetCache.getCachedFile(this.state.context, url)
                val fileUri = if (file != null) {
                    Uri.fromFile(file)
                } else {
                    Uri.parse(url)
                }
                val player = ExoPlayer.Builder(this.state.context).build()
                player.f0(this.state.pool)
                // Stored before prepare so a timeout or error release can reach the player.
                this.playerRef.element = player
                playerView.setPlayer(player)
                player.setMediaItem(MediaItem.fromUri(fileUri))
                player.i0(0)
                player.playWhenReady = true
                player.addListener(
                    PlayerStateListener(
                        started,
                        player,
                        timeoutRef,
                        this.playerRef,
                        this.layoutRef,
                        this.state,
                        this.onDoneRef,
                        this.continuation,
                    )
                )
                // prepare only starts loading. READY, ENDED and errors arrive later through
                // PlayerStateListener.
                player.prepare()
            } catch (e: Exception) {
                // Any failure during setup, including a null url from requireNotNull, removes what
                // was built and resumes the caller.
                releasePlayer(
                    timeoutRef,
                    this.playerRef,
                    this.layoutRef,
                    this.state,
                    this.onDoneRef,
                    this.continuation,
                )
            }
        }
    }

    companion object {
        /**
         * Teardown shared by every exit path. Each step is guarded so one failure does not skip
         * the rest. A repeated call finds no timeout or player and skips the resume because the
         * continuation is no longer active.
         */
        fun releasePlayer(
            timeoutRef: Ref.ObjectRef<Runnable?>,
            playerRef: Ref.ObjectRef<ExoPlayer?>,
            layoutRef: Ref.ObjectRef<FrameLayout?>,
            state: SvgaManager,
            onDoneRef: Ref.ObjectRef<(() -> Unit)?>,
            continuation: CancellableContinuation<Unit>,
        ) {
            // The pending timeout is cancelled first so it cannot run this teardown again later.
            timeoutRef.element?.let { state.container.removeCallbacks(it) }
            timeoutRef.element = null
            // The player is muted, stopped and released in that order, each in its own try.
            try {
                playerRef.element?.volume = 0.0f
            } catch (_: Exception) {
            }
            try {
                playerRef.element?.stop()
            } catch (_: Exception) {
            }
            try {
                playerRef.element?.release()
            } catch (_: Exception) {
            } finally {
                // finally empties the holder even if release throws, so later calls skip the
                // player.
                playerRef.element = null
            }
            try {
                layoutRef.element?.let { state.container.removeView(it) }
            } catch (_: Exception) {
            }
            // A newer playback's callback left in pendingCallback is kept.
            if (state.pendingCallback == onDoneRef.element) {
                state.pendingCallback = null
            }
            // Guards against a second resume, which a CancellableContinuation rejects with an
            // exception.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    }
}
