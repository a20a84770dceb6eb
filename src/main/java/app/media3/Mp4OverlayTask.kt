/*
 * Plays a gift animation as an MP4 overlay on the holder's container. run builds a fading layout
 * that holds a placeholder icon and either a PlayerView or a chroma-key view, then starts an
 * ExoPlayer on the local file or the URL and arms a timeout. Every exit path ends in release:
 * playback end, player error, prepare failure, timeout and the externally registered fallback. The
 * shared Ref holders let other objects reach the same player and views. release tears everything
 * down once and resumes the waiting continuation, so the caller stays suspended until the
 * animation finishes or fails.
 */
package app.media3

import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.core.refresh.FadeFrameLayout
import app.tasks.PostAction
import chroma.ChromaKeyView
import com.bumptech.glide.Glide
import kotlinx.coroutines.CancellableContinuation
import video.SurfaceReadyCallback
import java.io.File
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * 礼物动画（MP4 方案）：
 * 在容器上叠加 PlayerView（或抠像用的 ChromaKeyView）播放 MP4，
 * 准备失败或超时时释放播放器与视图并结束等待。
 */
internal class Mp4OverlayTask(
    private val holder: MediaAssetManager,
    private val onResult: CancellableContinuation<Unit>,
    private val event: VoiceGiftAnimationEvent,
    private val chromaViewRef: Ref.ObjectRef<ChromaKeyView?>,
    private val fadeLayoutRef: Ref.ObjectRef<FadeFrameLayout?>,
    private val fallbackRef: Ref.ObjectRef<(() -> Unit)?>,
    private val file: File?,
    private val url: String,
    private val playerRef: Ref.ObjectRef<ExoPlayer?>,
    private val mediaPlayerRef: Ref.ObjectRef<ExoPlayer?>,
    private val timeoutTaskRef: Ref.ObjectRef<Runnable?>,
    private val onError: (String) -> Unit,
    private val finishedFlag: Ref.BooleanRef,
    private val cancelledFlag: Ref.BooleanRef,
    private val durationMs: Long
) : Runnable {
    /**
     * Adds views, so it must run on the container's UI thread; when the holder's check fails it
     * resumes at once and creates nothing.
     */
    override fun run() {
        if (!holder.enabledCheck()) { onResult.resume(Unit); return }
        val context = holder.context

        val alphaLayout = FadeFrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { gravity = Gravity.CENTER }
            // Fade bands of 48 dp at top and bottom; at density 3.0 each is 144 px.
            fadeTopPx = (48 * resources.displayMetrics.density).toInt()
            fadeBottomPx = (48 * resources.displayMetrics.density).toInt()
        }
        val giftIcon = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { gravity = Gravity.CENTER }
            scaleType = ImageView.ScaleType.CENTER_CROP; visibility = View.VISIBLE
            val iconData = event.giftIconUrl
            // With no icon URL a bundled drawable is shown; otherwise Glide loads and center-crops
            // the image into this view.
            if (iconData.isNullOrBlank()) setImageResource(2131231555)
            else Glide.with(this).load(iconData).centerCrop().into(this)
        }

        // Exactly one video surface is built: a PlayerView when chroma keying is off, a
        // ChromaKeyView when it is on.
        val usePlayerSurface = !event.chromaKeyEnabled
        var playerView: PlayerView? = null
        if (usePlayerSurface) {
            playerView = LayoutInflater.from(context).inflate(2131559041, alphaLayout, false) as PlayerView
            playerView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { gravity = Gravity.CENTER }
            // A transparent shutter keeps what lies behind visible until the first frame renders.
            playerView.setShutterBackgroundColor(Color.TRANSPARENT)
        }

        var chromaView: ChromaKeyView? = null
        if (event.chromaKeyEnabled) {
            chromaView = ChromaKeyView(context).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { gravity = Gravity.CENTER }
                // Falls back to pure green when the event gives no key color.
                setChromaKey(event.chromaKeyColor ?: "#00FF00")
            }
        }
        // Published so the cancellation handler can pause this view.
        chromaViewRef.element = chromaView

        playerView?.let { alphaLayout.addView(it) }
        chromaView?.let { alphaLayout.addView(it) }
        // Added last, so the icon draws above the video until STATE_READY hides it.
        alphaLayout.addView(giftIcon)
        holder.container.addView(alphaLayout); fadeLayoutRef.element = alphaLayout
        val view = holder.container
        val h = holder
        // Makes the same release call as every other exit. It is stored in fallbackRef and
        // registered with the holder so an outside teardown can end this animation, and release
        // later unregisters it through that same reference.
        val fallback: () -> Unit = { release(finishedFlag, timeoutTaskRef, h, url, cancelledFlag, playerRef, mediaPlayerRef, chromaView, fadeLayoutRef, fallbackRef, onResult) }
        fallbackRef.element = fallback
        MediaAssetManager.addTask(h, fallback)
        try {
            holder.normalizeUrl(url)
            event.giftSoundUrl?.isBlank()
            // A downloaded file takes precedence over the remote URL.
            val uri = if (file != null) Uri.fromFile(file) else Uri.parse(url)
            // The player goes into playerRef at once, so release can stop it even if a later step
            // throws.
            val player = ExoPlayer.Builder(context).build(); player.addListener(holder.playerListener); playerRef.element = player
            // A separate sound player is kept in mediaPlayerRef; it is only started once the video
            // reports ready.
            val soundPlayer = holder.acquirePlayer(event.giftSoundUrl); mediaPlayerRef.element = soundPlayer
            playerView?.player = player
            chromaView?.let {
                it.onResume()
                // The video output is attached through a callback once the chroma view reports its
                // surface is ready.
                it.setOnVideoSurfaceReady(SurfaceReadyCallback(player, 1))
            }
            player.setMediaItem(MediaItem.fromUri(uri)); player.setRepeatMode(Player.REPEAT_MODE_OFF); player.setPlayWhenReady(true)

            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // On ready, the placeholder is hidden and the sound restarts from 0, so audio
                    // and video begin together.
                    if (state == Player.STATE_READY) {
                        giftIcon.visibility = View.GONE
                        mediaPlayerRef.element?.apply { seekTo(0); setPlayWhenReady(true) }
                    } else if (state == Player.STATE_ENDED) {
                        // The natural end of playback is treated as a normal finish.
                        release(finishedFlag, timeoutTaskRef, h, url, cancelledFlag, playerRef, mediaPlayerRef, chromaView, fadeLayoutRef, fallbackRef, onResult)
                    }
                }
                override fun onPlayerError(error: PlaybackException) {
                    // Errors after cancellation are ignored because the cancellation path does the
                    // teardown.
                    if (cancelledFlag.element) return
                    onError("mp4_player_error"); release(finishedFlag, timeoutTaskRef, h, url, cancelledFlag, playerRef, mediaPlayerRef, chromaView, fadeLayoutRef, fallbackRef, onResult)
                }
            })
            // Any exception while building or preparing reports mp4_prepare_failed, releases
            // everything and returns before the timeout is armed.
            player.prepare()
        } catch (e1: Exception) { onError("mp4_prepare_failed"); release(finishedFlag, timeoutTaskRef, h, url, cancelledFlag, playerRef, mediaPlayerRef, chromaView, fadeLayoutRef, fallbackRef, onResult); return }
        try {
            val timeoutTask = SafetyTimeoutTask(onError, finishedFlag, timeoutTaskRef, h, url, cancelledFlag, durationMs, playerRef, mediaPlayerRef, chromaView, fadeLayoutRef, fallbackRef, onResult)
            timeoutTaskRef.element = timeoutTask
            // A fixed 13.5 s safety timeout that does not depend on durationMs, which
            // SafetyTimeoutTask receives separately; release cancels it through removeCallbacks.
            view.postDelayed(timeoutTask, 13500L)
        } catch (e1: Exception) { onError("mp4_prepare_failed"); release(finishedFlag, timeoutTaskRef, h, url, cancelledFlag, playerRef, mediaPlayerRef, chromaView, fadeLayoutRef, fallbackRef, onResult) }
    }

    companion object {
        fun release(
            finishedFlag: Ref.BooleanRef, timeoutTaskRef: Ref.ObjectRef<Runnable?>,
            holder: MediaAssetManager, url: String, cancelledFlag: Ref.BooleanRef,
            playerRef: Ref.ObjectRef<ExoPlayer?>, mediaPlayerRef: Ref.ObjectRef<ExoPlayer?>,
            chromaView: ChromaKeyView?, fadeLayoutRef: Ref.ObjectRef<FadeFrameLayout?>,
            fallbackRef: Ref.ObjectRef<(() -> Unit)?>,
            onResult: CancellableContinuation<Unit>
        ) {
            // finishedFlag makes release idempotent: the first of end, error, timeout or fallback
            // to arrive does the work, and any later call returns here.
            if (finishedFlag.element) return
            // The pending timeout is cancelled first so it cannot fire after teardown.
            finishedFlag.element = true; timeoutTaskRef.element?.let { holder.container.removeCallbacks(it) }; timeoutTaskRef.element = null
            holder.normalizeUrl(url)
            SystemClock.elapsedRealtime()
            val player = playerRef.element
            // Each step has its own try, so one failing call does not skip the rest; playerRef is
            // cleared in finally even if release throws.
            try { player?.setVolume(0f) } catch (_: Exception) {}
            try { player?.stop() } catch (_: Exception) {}
            try { player?.release() } catch (_: Exception) {} finally { playerRef.element = null }
            holder.recyclePlayer(mediaPlayerRef.element); mediaPlayerRef.element = null
            // Pauses the chroma view and hands a PostAction to it through queueEvent.
            try { chromaView?.onPause(); chromaView?.queueEvent(PostAction(chromaView, 20)) } catch (_: Exception) {}
            try { fadeLayoutRef.element?.let { holder.container.removeView(it) } } catch (_: Exception) {}
            // Unregisters the fallback added in run, so the holder will not call it again.
            MediaAssetManager.removeTask(holder, fallbackRef.element)
            // The isActive check avoids resuming a continuation that was already resumed or
            // cancelled.
            if (onResult.isActive) onResult.resume(Unit)
        }
    }
}
