package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.media3.exoplayer.ExoPlayer
import app.media3.MediaAssetManager
import app.media3.Mp4Player
import com.opensource.svgaplayer.SVGAImageView
import kotlin.jvm.internal.Ref

/**
 * One Runnable serves two jobs chosen by mode, and the fields are reused with different meanings
 * per mode; the factories fix the argument order for each.
 */
class PopupAnimationTask private constructor(
    private val mode: Int,
    private val lastPosition: Any?,
    private val window: Any?,
    private val anchorView: Any?,
    private val callback: Any?,
    private val stableFrames: Any?,
    private val frameCount: Any?,
    private val layout: Any?,
    private val view: Any?,
    private val state: Any?,
    private val placement: Any?
) : Runnable {

    companion object {
        fun forPopup(
            popupWindow: PopupWindow,
            anchor: View,
            decor: View,
            lastPositionRef: Ref.ObjectRef<Pair<Int, Int>>,
            stableFramesRef: Ref.IntRef,
            skippedFramesRef: Ref.IntRef,
            popupLayout: LinearLayout,
            appContext: Context,
            alignment: PopupAlignment,
            placement: PopupPlacement
        ): Runnable = app.ui.dialog.PopupAnimationTask(
            0,
            lastPositionRef,
            popupWindow,
            anchor,
            decor,
            stableFramesRef,
            skippedFramesRef,
            popupLayout,
            appContext,
            alignment,
            placement
        )

        // delayMs is accepted but not used by the task itself
        fun forSafetyTimeout(
            firstFrameShown: Ref.BooleanRef,
            firstFrameLoaded: Ref.BooleanRef,
            onFailure: (String) -> Unit,
            assetManager: MediaAssetManager,
            assetKey: String,
            delayMs: Long,
            acceptedRef: Ref.ObjectRef<*>,
            player: ExoPlayer,
            imageView: SVGAImageView,
            autoCloseRef: Ref.ObjectRef<*>,
            continuation: kotlinx.coroutines.CancellableContinuation<*>
        ): Runnable = app.ui.dialog.PopupAnimationTask(
            1,
            acceptedRef,
            firstFrameShown,
            firstFrameLoaded,
            onFailure,
            assetManager,
            assetKey,
            player,
            imageView,
            autoCloseRef,
            continuation
        )
    }

    override fun run() {
        when (mode) {
            0 -> {
                val popupWindow = window as PopupWindow
                // Once the popup is dismissed or the anchor detached, the task stops and does not
                // repost itself.
                if (popupWindow.isShowing && (anchorView as View).isAttachedToWindow) {
                    val decor = callback as View
                    val targetPosition = app.ui.dialog.PopupHelper.computePopupPosition(
                        view as Context,
                        layout as LinearLayout,
                        anchorView,
                        state as PopupAlignment,
                        placement as PopupPlacement,
                        decor
                    )
                    val lastPositionRef = lastPosition as Ref.ObjectRef<Pair<Int, Int>>
                    val stableFramesRef = stableFrames as Ref.IntRef
                    // The stable-frame count resets whenever the computed position moves, so it
                    // counts consecutive frames at the same spot.
                    stableFramesRef.element =
                        if (targetPosition == lastPositionRef.element) stableFramesRef.element + 1 else 0
                    lastPositionRef.element = targetPosition
                    // Passing -1 for width and height keeps the popup's current size and only
                    // moves it.
                    popupWindow.update(targetPosition.first, targetPosition.second, -1, -1)
                    val skippedFramesRef = frameCount as Ref.IntRef
                    skippedFramesRef.element = skippedFramesRef.element + 1
                    // Reveal once the position has settled for a few frames, or after 24 frames at most
                    if (skippedFramesRef.element >= 6 && stableFramesRef.element >= 2 || skippedFramesRef.element >= 24) {
                        val popupLayout = layout as LinearLayout
                        popupLayout.alpha = 1.0f
                        popupLayout.isEnabled = true
                    } else {
                        // Each frame reposts to the next animation frame until the popup is
                        // revealed.
                        decor.postOnAnimation(this)
                    }
                }
            }

            else -> {
                val firstFrameShown = window as Ref.BooleanRef
                // The timeout does nothing if the first frame was already shown; otherwise it
                // reports a failure only when no frame ever loaded, then always finishes playback.
                if (!firstFrameShown.element) {
                    val firstFrameLoaded = anchorView as Ref.BooleanRef
                    if (!firstFrameLoaded.element) {
                        (callback as (String) -> Unit).invoke("svga_safety_timeout_no_first_frame")
                    }
                    val onAutoCloseConsumed = state as Ref.ObjectRef<*>
                    val rendered = placement as kotlinx.coroutines.CancellableContinuation<*>
                    val accepted = lastPosition as Ref.ObjectRef<*>
                    val location = view as SVGAImageView
                    Mp4Player.finishPlayback(
                        firstFrameShown,
                        stableFrames as MediaAssetManager,
                        frameCount as String,
                        firstFrameLoaded,
                        accepted,
                        layout as ExoPlayer,
                        location,
                        onAutoCloseConsumed,
                        rendered
                    )
                }
            }
        }
    }
}
