/*
 * Repositions a popup that is already showing, once per animation frame, until its computed
 * location stops changing, then makes its content visible and enabled. forPopup packs the popup,
 * anchor, decor view, shared frame counters and layout inputs into a mode-0 task. run recomputes
 * the position through PopupHelper.computePopupPosition, moves the window, and then either reveals
 * the layout or re-posts itself with postOnAnimation. The three Ref holders are shared with the
 * caller and kept across frames, so one task instance carries the whole settling sequence.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref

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
        /**
         * Arguments are stored by position, so the decor view lands in callback, the context in
         * view, the alignment in state and the skipped-frame counter in frameCount; run casts each
         * slot back to the same type.
         */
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
    }

    override fun run() {
        when (mode) {
            0 -> {
                val popupWindow = window as PopupWindow
                // If the popup was dismissed or the anchor left its window, run returns without
                // re-posting, which ends the frame loop and leaves the layout hidden.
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
                    // Counts consecutive frames with an identical target. The first frame compares
                    // against a null last position and always resets to 0, so three identical
                    // positions give counts 0, 1, 2.
                    stableFramesRef.element =
                        if (targetPosition == lastPositionRef.element) stableFramesRef.element + 1 else 0
                    lastPositionRef.element = targetPosition
                    // Width and height of -1 keep the window's current size, so only x and y move.
                    popupWindow.update(targetPosition.first, targetPosition.second, -1, -1)
                    val skippedFramesRef = frameCount as Ref.IntRef
                    skippedFramesRef.element = skippedFramesRef.element + 1
                    // Reveal once the position has settled for a few frames, or after 24 frames at most
                    if (skippedFramesRef.element >= 6 && stableFramesRef.element >= 2 || skippedFramesRef.element >= 24) {
                        // With a steady position from the start, frame 6 has a stable count of 5
                        // and reveals at once; a position that changes every frame reveals on
                        // frame 24.
                        val popupLayout = layout as LinearLayout
                        // Undoes the alpha 0 and disabled state that showWhenReady set before
                        // showing, so the menu only becomes visible and clickable where it has
                        // settled.
                        popupLayout.alpha = 1.0f
                        popupLayout.isEnabled = true
                    } else {
                        // The next frame runs this same instance again with the same Ref counters.
                        decor.postOnAnimation(this)
                    }
                }
            }

            // Mode 1 (the SVGA safety timeout of the gift animation engine) is another version's; nothing builds it: PopupAnimationTask2.
            else -> throw IllegalArgumentException("PopupAnimationTask: unknown mode $mode")
        }
    }
}
