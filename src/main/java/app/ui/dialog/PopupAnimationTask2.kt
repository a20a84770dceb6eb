/*
 * Runs the SVGA safety timeout: if it fires before the first frame has been shown, it reports a
 * failure when no first frame even loaded, then ends playback through Mp4Player.finishPlayback
 * with the player, image view, asset and refs it was built with. It does nothing once the first
 * frame was shown. Its fields hold the factory's arguments in order under unrelated names, so run
 * casts each back to its real type.
 */
package app.ui.dialog

import androidx.media3.exoplayer.ExoPlayer
import app.media3.MediaAssetManager
import app.media3.Mp4Player
import com.opensource.svgaplayer.SVGAImageView
import kotlin.jvm.internal.Ref

/*
 * PopupAnimationTask's mode 1 (the SVGA safety timeout of the gift animation engine, with its factory
 * forSafetyTimeout), of another version (kept out of the
 * build, under its own name so the two never meet): nothing calls forSafetyTimeout, and it reads
 * app.media3.MediaAssetManager and Mp4Player, which stand nowhere.
 */
class PopupAnimationTask2 private constructor(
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

    /**
     * forSafetyTimeout passes mode 1 and its arguments in field order: lastPosition gets
     * acceptedRef, window firstFrameShown, anchorView firstFrameLoaded, callback onFailure,
     * stableFrames assetManager, frameCount assetKey, layout player, view imageView, state
     * autoCloseRef and placement the continuation.
     */
    companion object {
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
        ): Runnable = app.ui.dialog.PopupAnimationTask2(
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
            else -> {
                val firstFrameShown = window as Ref.BooleanRef
                // Loaded but not shown skips the failure report yet still finishes playback; shown
                // skips both.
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
