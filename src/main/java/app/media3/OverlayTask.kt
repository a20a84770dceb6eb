/*
 * One Runnable type carries three jobs, chosen by mode. Each secondary constructor packs its
 * arguments into six untyped slots, and the run methods cast them back. Mode 0 tears down an MP4
 * overlay through the shared Ref holders. Mode 1 flies icons from a start point to target points
 * and resumes the continuation once all of them have landed. Mode 2 forwards to
 * MediaStarter.cleanup. onIconDone is the countdown shared by mode 1 and IconAnimationListener.
 */
package app.media3

import android.animation.ObjectAnimator
import android.graphics.PointF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.exoplayer.ExoPlayer
import app.settings.ui.DispatchLambda
import app.tasks.PostAction
import chroma.ChromaKeyView
import com.bumptech.glide.Glide
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * 按 mode 分派：0 释放 MP4 叠加资源；1 播放图标飞行动画；2 调用 MediaStarter.cleanup。
 */
@Suppress("UNCHECKED_CAST")
internal class OverlayTask private constructor(
    private val mode: Int,
    private val holder: MediaAssetManager,
    private val cleanupRef: Any?,
    private val iconListRef: Any?,
    private val stateRef: Any?,
    private val listRef: Any?,
    private val playerRef: Any?,
    private val callbackRef: Any?
) : Runnable {
    /**
     * Mode 2 slots: stateRef holds doneFlag, iconListRef the icons, listRef the player, playerRef
     * iconRef and callbackRef the continuation.
     */
    constructor(
        doneFlag: Ref.BooleanRef, holder: MediaAssetManager, icons: ArrayList<ImageView>, player: ExoPlayer?,
        cleanupRef: Ref.ObjectRef<(() -> Unit)?>, callback: CancellableContinuation<Unit>, iconRef: Ref.ObjectRef<(() -> Unit)?>
    ) : this(2, holder, cleanupRef, icons, doneFlag, player, iconRef, callback)

    /**
     * Mode 0 slots: cleanupRef holds the timeout task ref, iconListRef the chroma view ref,
     * stateRef the sound player ref, listRef the fade layout ref and callbackRef the fallback ref.
     */
    constructor(
        timeoutTaskRef: Ref.ObjectRef<*>, playerRef: Ref.ObjectRef<*>, soundPlayerRef: Ref.ObjectRef<*>,
        chromaViewRef: Ref.ObjectRef<*>, fadeLayoutRef: Ref.ObjectRef<*>, fallbackRef: Ref.ObjectRef<*>, holder: MediaAssetManager
    ) : this(0, holder, timeoutTaskRef, chromaViewRef, soundPlayerRef, fadeLayoutRef, playerRef, fallbackRef)

    /**
     * Mode 1 slots: cleanupRef holds the continuation, iconListRef the start point, stateRef the
     * event, listRef the icon URL, playerRef the target points and callbackRef the error reporter.
     */
    constructor(
        holder: MediaAssetManager, callback: CancellableContinuation<Unit>, points: List<PointF>, event: VoiceGiftAnimationEvent,
        start: PointF, iconUrl: String, onError: DispatchLambda
    ) : this(1, holder, callback, start, event, iconUrl, points, onError)

    /**
     * Any mode other than 0 or 1 takes the mode 2 path.
     */
    override fun run() { when (mode) { 0 -> run0()
        1 -> run1()
        else -> run2() }
    }

    /**
     * Releases the same resources as Mp4OverlayTask.release, but sets no finished flag and resumes
     * no continuation.
     */
    private fun run0() {
        val jobRef = iconListRef as Ref.ObjectRef<Any?>
        val s = playerRef as Ref.ObjectRef<Any?>; val t = cleanupRef as Ref.ObjectRef<Any?>
        (t.element as Runnable?)?.let { holder.container.removeCallbacks(it) }; t.element = null
        try { (s.element as ExoPlayer?)?.setVolume(0f) } catch (_: Exception) {}
        // playerRef is nulled in finally even if release throws.
        try { (s.element as ExoPlayer?)?.release() } catch (_: Exception) { } finally { s.element = null }
        val soundPlayer = stateRef as Ref.ObjectRef<Any?>
        holder.recyclePlayer(soundPlayer.element as ExoPlayer?); soundPlayer.element = null
        try { (jobRef.element as ChromaKeyView?)?.onPause(); (jobRef.element as ChromaKeyView?)?.let { it.queueEvent(PostAction(it, 20)) } } catch (_: Exception) {}
        try { ((listRef as Ref.ObjectRef<Any?>).element as FrameLayout?)?.let { holder.container.removeView(it) } } catch (_: Exception) {}
        // Unregisters the fallback so the holder will not call release on an overlay that is
        // already torn down.
        MediaAssetManager.removeTask(holder, (callbackRef as Ref.ObjectRef<Any?>).element as (() -> Unit)?)
    }

    private fun run1() {
        val onResult = cleanupRef as CancellableContinuation<Unit>
        if (!holder.enabledCheck()) { onResult.resume(Unit); return }
        val pts = playerRef as List<PointF>
        // The count is at least 1, so an empty point list still reaches zero through the single
        // onIconDone call below. With 3 points it starts at 3, and each icon that lands or fails
        // subtracts one.
        val remaining = Ref.IntRef(); remaining.element = pts.size.coerceAtLeast(1)
        val context = holder.context
        // Icons are 56 dp but never below 40 px: at density 3.0 that is 168 px (half 84); at 0.5
        // it would be 28, so 40 is used.
        val size = (56 * context.resources.displayMetrics.density).toInt().coerceAtLeast(40)
        val iconUrl = listRef as String
        val half = size / 2f
        val sx = (iconListRef as PointF).x
        val sy = (iconListRef as PointF).y
        val iconList = ArrayList<ImageView>()
        val soundPlayer = holder.acquirePlayer((stateRef as VoiceGiftAnimationEvent).giftSoundUrl)
        val teardownRef = Ref.ObjectRef<(() -> Unit)?>()
        // The teardown action is registered with the holder so an outside teardown can stop the
        // icons; teardownRef lets onIconDone unregister it.
        val cleanup = ImageTeardownAction(iconList, holder, soundPlayer, onResult)
        teardownRef.element = cleanup
        holder.pendingTasks.add(cleanup)
        if (pts.isEmpty()) onIconDone(remaining, holder, soundPlayer, teardownRef, onResult)
        for (pt in pts) {
            // Offsetting by half the size centers each icon on the start point and again on its
            // target.
            val x = sx - half; val y = sy - half; val tx = pt.x - half; val ty = pt.y - half
            // A pooled ImageView is reused when one is available, after detaching it from any
            // current parent so it can be added to the container again.
            val view = (if (holder.viewPool.isNotEmpty()) holder.viewPool.removeLast() else null)
                ?.also { v ->
                    (v.parent as? ViewGroup)?.let { p -> if (p !== holder.container) { runCatching { p.removeView(v) } } else { runCatching { holder.container.removeView(v) } } }
                } ?: ImageView(context)
            view.layoutParams = FrameLayout.LayoutParams(size, size).apply { gravity = Gravity.START or Gravity.TOP }
            // Resets any transform a pooled view may carry from earlier use.
            view.translationX = 0f; view.translationY = 0f; view.rotation = 0f; view.x = x; view.y = y; view.scaleX = 0.7f; view.scaleY = 0.7f; view.alpha = 0.98f
            holder.container.addView(view); iconList.add(view)
            // If Glide throws, the icon is reported, removed and recycled, then counted as done so
            // the countdown can still reach zero.
            try { Glide.with(view).load(iconUrl).into(view) } catch (_: Exception) { (callbackRef as DispatchLambda).invoke("png_icon_load_failed"); iconList.remove(view); holder.recycleView(view); onIconDone(remaining, holder, soundPlayer, teardownRef, onResult); continue }
            val xAnim = ObjectAnimator.ofFloat(view, View.X, x, tx); val yAnim = ObjectAnimator.ofFloat(view, View.Y, y, ty)
            xAnim.duration = 700; yAnim.duration = 700; xAnim.interpolator = AccelerateDecelerateInterpolator(); yAnim.interpolator = AccelerateDecelerateInterpolator()
            // Only the Y animator gets a listener; both animators share the 700 ms duration and
            // the interpolator, so its end marks the icon's arrival.
            yAnim.addListener(IconAnimationListener(iconList, view, holder, remaining, soundPlayer, teardownRef, onResult))
            xAnim.start(); yAnim.start()
        }
    }

    private fun run2() { MediaStarter.cleanup(stateRef as Ref.BooleanRef, holder, iconListRef as ArrayList<ImageView>, listRef as ExoPlayer?, cleanupRef as Ref.ObjectRef<(() -> Unit)?>, callbackRef as CancellableContinuation<Unit>, playerRef as Ref.ObjectRef<(() -> Unit)?>) }

    companion object {
        /**
         * Decrements the shared count. At zero or below, it recycles the sound player, unregisters
         * the teardown action and resumes the continuation if it is still active.
         */
        fun onIconDone(remaining: Ref.IntRef, holder: MediaAssetManager, soundPlayer: ExoPlayer?, cleanupRef: Ref.ObjectRef<(() -> Unit)?>, onResult: CancellableContinuation<Unit>) {
            remaining.element -= 1
            if (remaining.element <= 0) { holder.recyclePlayer(soundPlayer); MediaAssetManager.removeTask(holder, cleanupRef.element); if (onResult.isActive) onResult.resume(Unit) }
        }
    }
}
