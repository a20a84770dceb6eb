/*
 * Runs one of three UI jobs chosen by taskType: polling a media3 Transformer export for progress,
 * tearing down an SvgaManager's ExoPlayer and overlay, or, for any other type including 7, showing
 * a one-shot SVGA overlay over an optional background image. For the overlay, the Ref cells
 * calledCleanup, timeoutRef and jobRef are shared by every action built here and by releaseView,
 * whose guard lets teardown run at most once. manager.job is cleared only while it still holds
 * this run's job, so an older run never clears a newer one.
 */
package app.media.loader

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import app.core.refresh.SvgaAnimatorPool
import app.cache2.DelayedShow
import app.cache2.LoadSvgaAction
import app.cache2.ShowSvgaAction
import app.cache2.SvgaCache
import app.cache2.SvgaManager
import app.callback.ReleaseCallback
import app.media.edit.SwitchLambda
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.solvifen.app.R
import com.opensource.svgaplayer.SVGAImageView
import java.net.URL
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * Runnable whose [run] dispatches on [taskType] to one of several small tasks.
 */
class MediaTask(
    @JvmField val primary: Any?,
    @JvmField val payload: Any?,
    @JvmField val secondary: Any?,
    @JvmField val handler: Any?,
    @JvmField val taskType: Int,
) : Runnable {

    /**
     * Takes the two String arguments in the order payload, handler, secondary and reorders them
     * into the primary constructor.
     */
    constructor(primary: Any?, payload: String?, handler: Any?, secondary: String?, taskType: Int) :
        this(primary, payload, secondary, handler, taskType)

    /**
     * Always creates taskType 7, which falls to the else branch that shows the SVGA overlay;
     * handler holds the continuation to resume when the overlay ends.
     */
    constructor(primary: SvgaManager, handler: CancellableContinuation<Unit>, payload: String?, secondary: String?) :
        this(primary, payload, secondary, handler, 7)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskType) {
            // Reports the export progress when available and polls again every 250 ms.
            3 -> {
                // A null element raises the same error a Kotlin lateinit property raises when read
                // before assignment.
                val transformer = (primary as Ref.ObjectRef<*>).element as Transformer?
                    ?: throw UninitializedPropertyAccessException(
                        "lateinit property transformer has not been initialized"
                    )
                val progressHolder = payload as ProgressHolder
                // Progress is forwarded only in the PROGRESS_STATE_AVAILABLE state; in other
                // states nothing is reported, but polling still continues.
                if (transformer.getProgress(progressHolder) == Transformer.PROGRESS_STATE_AVAILABLE) {
                    val setter = secondary as SwitchLambda
                    setter.invoke(progressHolder.progress)
                }
                val handlerObj = handler as Handler
                // This branch has no stop condition: it reposts itself every 250 ms until the
                // runnable is removed from the handler's queue.
                handlerObj.postDelayed(this, 250L)
            }
            6 -> {
                val manager = secondary as SvgaManager
                val mediaPlayerRef = primary as Ref.ObjectRef<ExoPlayer?>
                try {
                    // Each step has its own try, so a failure while muting does not skip the
                    // release, and the finally clears the reference even if release throws.
                    val player = mediaPlayerRef.element
                    player?.volume = 0f
                } catch (ignored: Exception) {
                }
                try {
                    val exoPlayer = mediaPlayerRef.element
                    exoPlayer?.release()
                } catch (ignored: Exception) {
                } finally {
                    mediaPlayerRef.element = null
                }
                try {
                    // The overlay view is removed only if one was created; errors from the removal
                    // are swallowed.
                    val viewToRemove = (payload as Ref.ObjectRef<*>).element as FrameLayout?
                    if (viewToRemove != null) {
                        manager.container.removeView(viewToRemove)
                    }
                } catch (ignored: Exception) {
                }
                // Identity check: manager.job is cleared only while it is still this run's job, so
                // a job installed afterwards is kept.
                val job = (handler as Ref.ObjectRef<*>).element as Function0<*>?
                if (manager.job === job) {
                    manager.job = null
                }
            }
            else -> {
                val manager = primary as SvgaManager
                val continuation = handler as CancellableContinuation<Unit>
                // When manager.cache returns false nothing is shown and the waiting coroutine
                // resumes at once.
                if (!(manager.cache.invoke() as Boolean)) {
                    continuation.resume(Unit)
                } else {
                    val container = FrameLayout(manager.context)
                    val containerLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    containerLp.gravity = Gravity.CENTER
                    container.layoutParams = containerLp

                    // 底图
                    val backgroundView = AppCompatImageView(manager.context, null)
                    val imageUrl = payload as String?
                    val bgLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    bgLp.gravity = Gravity.CENTER
                    backgroundView.layoutParams = bgLp
                    backgroundView.scaleType = ImageView.ScaleType.FIT_CENTER
                    // A null, empty or whitespace-only URL hides the background and skips the
                    // Glide load below.
                    backgroundView.visibility =
                        if (imageUrl.isNullOrBlank()) View.GONE else View.VISIBLE

                    // 动画
                    val svgaView = SVGAImageView(manager.context)
                    val svgaLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    svgaLp.gravity = Gravity.CENTER
                    svgaView.layoutParams = svgaLp
                    svgaView.visibility = View.VISIBLE
                    // The animation plays a single loop and is cleared when the view is detached.
                    svgaView.clearsAfterDetached = true
                    svgaView.loops = 1
                    svgaView.setTag(R.id.type, true)
                    container.addView(backgroundView)
                    container.addView(svgaView)
                    // The background is added first, so the animation is drawn above it.
                    manager.container.addView(container)

                    val hasUrl = !imageUrl.isNullOrBlank()
                    if (hasUrl) {
                        // runCatching drops any failure from starting the Glide load, leaving the
                        // background blank but visible.
                        runCatching {
                            (Glide.with(backgroundView).load(imageUrl).dontAnimate() as RequestBuilder<*>).into(backgroundView)
                        }
                    }

                    // ensures action just once
                    val calledCleanup = Ref.BooleanRef()
                    val loaded = Ref.BooleanRef()
                    val jobRef = Ref.ObjectRef<Any?>()
                    val timeoutRef = Ref.ObjectRef<Any?>()

                    val cleanup = ShowSvgaAction(
                        calledCleanup,
                        timeoutRef,
                        backgroundView,
                        svgaView,
                        manager,
                        container,
                        jobRef,
                        continuation,
                    )
                    // jobRef and manager.job hold the same object, which is what the identity
                    // checks in releaseView and the taskType 6 branch compare against.
                    jobRef.element = cleanup
                    manager.job = cleanup
                    svgaView.callback = ReleaseCallback(
                        calledCleanup,
                        timeoutRef,
                        backgroundView,
                        svgaView,
                        manager,
                        container,
                        jobRef,
                        continuation,
                        18,
                    )

                    // secondary carries the SVGA source string; the load and show actions receive
                    // the same shared Ref cells as cleanup.
                    SvgaCache.play(
                        manager.context,
                        svgaView,
                        secondary as String,
                        350L,
                        LoadSvgaAction(
                            loaded,
                            backgroundView,
                            svgaView,
                            timeoutRef,
                            calledCleanup,
                            manager,
                            container,
                            jobRef,
                            continuation,
                        ),
                        ShowSvgaAction(
                            backgroundView,
                            calledCleanup,
                            timeoutRef,
                            svgaView,
                            manager,
                            container,
                            jobRef,
                            continuation,
                        ),
                    )

                    // The fallback action is posted on svgaView after 12000 ms and kept in
                    // timeoutRef, so releaseView can cancel it with removeCallbacks when teardown
                    // happens earlier.
                    val playError = DelayedShow(
                        calledCleanup,
                        timeoutRef,
                        backgroundView,
                        svgaView,
                        manager,
                        container,
                        jobRef,
                        continuation,
                        2,
                    )
                    timeoutRef.element = playError
                    svgaView.postDelayed(playError, 12000L)
                }
            }
        }
    }

    companion object {
        /**
         * Tears the overlay down once, clears the manager's current job and resumes
         * the waiting coroutine if it is still active.
         */
        @JvmStatic
        fun releaseView(
            backgroundView: AppCompatImageView,
            calledCleanup: Ref.BooleanRef,
            timeoutRef: Ref.ObjectRef<Any?>,
            svgaView: SVGAImageView,
            manager: SvgaManager,
            container: FrameLayout,
            jobRef: Ref.ObjectRef<Any?>,
            continuation: CancellableContinuation<Unit>,
        ) {
            // calledCleanup turns repeat calls into no-ops; the flag is set before any teardown
            // step, so a reentrant call from one of those steps also returns.
            if (calledCleanup.element) return
            calledCleanup.element = true

            // Cancels the pending 12-second fallback so it cannot fire after the overlay is gone.
            val timeout = timeoutRef.element as Runnable?
            if (timeout != null) {
                svgaView.removeCallbacks(timeout)
            }
            timeoutRef.element = null

            try {
                val glide = Glide.with(backgroundView)
                glide.clear(backgroundView)
            } catch (ignored: Exception) {
            }

            // These steps share one try: if one throws, the rest of this block is skipped, but the
            // job and continuation handling below still runs.
            try {
                SvgaAnimatorPool.removeView(svgaView)
                svgaView.stopAnimation(true)
                svgaView.clearAnimation()
                svgaView.callback = null
                svgaView.setImageDrawable(null)
                val parent = manager.container
                parent.removeView(container)
            } catch (ignored: Exception) {
            }

            // Clears manager.job only when it still refers to this overlay's job.
            val currentJob = jobRef.element as Function0<*>?
            if (manager.job === currentJob) {
                manager.job = null
            }

            // isActive is false once the continuation was resumed or cancelled, so this check
            // keeps it from being resumed twice.
            val isActive = continuation.isActive
            if (isActive) {
                continuation.resume(Unit)
            }
        }
    }
}
