/*
 * Performs one deferred view task chosen by mode. Mode 0 places the child at the position saved by
 * the drag listener, mode 1 removes it from the parent, and any other mode hands both views to
 * BubbleAnimator.animateOut. The two-argument constructor selects removal.
 */
package app.voice.ui

import android.view.View
import android.view.ViewGroup
import app.voice.room3.BubbleAnimator

class ViewTaskRunnable(
    private val mode: Int,
    private val childView: View,
    private val parentView: ViewGroup,
) : Runnable {

    constructor(view: View, root: ViewGroup) : this(1, view, root)

    override fun run() {
        when (mode) {
            0 -> {
                val inset = AvatarPlaceholder.edgeMarginPx(childView.context)
                val maxX = maxOf(inset, parentView.width - childView.width - inset)
                val maxY = maxOf(inset, parentView.height - childView.height - inset)
                val stepX = maxOf(1f, maxX - inset)
                val stepY = maxOf(1f, maxY - inset)
                // Before any drag is saved, x defaults to the right edge (fraction 1) while y uses
                // whatever savedYFraction holds. For example, inset 16 and maxX 216 put x at 216.
                val savedX =
                    if (AvatarPlaceholder.hasSavedPosition) AvatarPlaceholder.savedXFraction else 1f
                val savedY = AvatarPlaceholder.savedYFraction
                childView.x =
                    (inset + savedX.coerceIn(0f, 1f) * stepX).coerceIn(inset, maxX)
                childView.y =
                    (inset + savedY.coerceIn(0f, 1f) * stepY).coerceIn(inset, maxY)
            }
            1 -> parentView.removeView(childView)
            else -> BubbleAnimator.animateOut(childView, parentView)
        }
    }
}
