package app.profile.ui

import android.view.View
import app.vip.center.GiftTask

/**
 * Re-runs the user home header's glow layout ([target]) when the view it watches changes size
 * (kind 0: the header, kind 1: the room pill).
 */
class LayoutChangeListener(
    private val target: GiftTask,
    private val kind: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // A pass that keeps the same size leaves the glow where it is.
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return
        target.invoke()
    }
}
