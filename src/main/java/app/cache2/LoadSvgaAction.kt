/*
 * Runs after an SVGA animation is in activeView. It sets the pending flag, hides the placeholder,
 * and schedules a DelayedShow on activeView. That DelayedShow releases the views once a duration
 * has passed, worked out from the animation's frame count and frame rate. The public constructor
 * always builds mode 0, the only mode invoke acts on.
 */
package app.cache2

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.SVGADrawable
import kotlinx.coroutines.CancellableContinuation
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Holds pendingView, loader and container as Any, and invoke casts them back. The casts succeed
 * for instances built by the public constructor, which accepts only the concrete view and
 * SvgaManager types.
 */
class LoadSvgaAction private constructor(
    val mode: Int,
    val pendingRef: BooleanRef,
    val pendingView: Any,
    val activeView: SVGAImageView,
    val timeoutRef: ObjectRef<Any?>,
    val svgaMarkerRef: BooleanRef,
    val loader: Any,
    val container: Any,
    val svgaMarkerRef2: ObjectRef<Any?>,
    val requestContinuation: CancellableContinuation<Unit>
) : () -> Unit {

    constructor(
        pendingRef: BooleanRef,
        pendingView: AppCompatImageView,
        activeView: SVGAImageView,
        timeoutRef: ObjectRef<Any?>,
        svgaMarkerRef: BooleanRef,
        loader: SvgaManager,
        container: FrameLayout,
        svgaMarkerRef2: ObjectRef<Any?>,
        requestContinuation: CancellableContinuation<Unit>
    ) : this(
        0, pendingRef, pendingView, activeView, timeoutRef,
        svgaMarkerRef, loader, container, svgaMarkerRef2, requestContinuation
    )

    override fun invoke() {
        if (mode == 0) {
            pendingRef.element = true
            val view = pendingView as AppCompatImageView
            // The placeholder stops taking layout space.
            view.visibility = View.GONE
            val drawable = activeView.drawable
            var entity: SVGAVideoEntity? = null
            val svgaDrawable = drawable as? SVGADrawable
            if (svgaDrawable != null) {
                entity = svgaDrawable.videoItem
            }
            val totalFrames: Int
            val fps: Int
            if (entity != null) {
                // A missing entity, or any exception while reading FPS or frames, yields 0, which
                // sends the duration to the 18-second fallback.
                fps = try { entity.FPS } catch (ignored: Throwable) { 0 }
            } else {
                fps = 0
            }
            if (entity != null) {
                totalFrames = try { entity.frames } catch (ignored: Throwable) { 0 }
            } else {
                totalFrames = 0
            }
            // Play length plus a margin, kept between 18 and 30 seconds.
            val durationMs = if (totalFrames > 0 && fps > 0) {
                // Example: 600 frames at 20 fps gives 30,000 + 2,000 = 32,000 ms, cut to 30,000;
                // 300 frames at 20 fps gives 17,000 ms, raised to 18,000.
                val playable = totalFrames * 1000L / fps + 2_000L
                playable.coerceIn(18_000L, 30_000L)
            } else {
                18_000L
            }
            // A release scheduled by an earlier call is cancelled first, so it cannot fire ahead
            // of the new timeout.
            timeoutRef.element?.let { activeView.removeCallbacks(it as Runnable) }
            val delayed = DelayedShow(
                svgaMarkerRef, timeoutRef, view, activeView,
                loader as SvgaManager, container as FrameLayout, svgaMarkerRef2, requestContinuation, 0
            )
            timeoutRef.element = delayed
            activeView.postDelayed(delayed, durationMs)
        }
        // Mode 1 (the MP4 gift player's load) is another version's; nothing builds it: LoadSvgaAction2.
    }
}
