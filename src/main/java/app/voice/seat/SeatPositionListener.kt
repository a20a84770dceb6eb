/*
 * After a layout change, moves a bubble that was dragged back to its stored position. The stored
 * fractions are mapped back with bubbleWidth * fraction + margin, which inverts the mapping
 * BubbleDragListener saves, then clamped to margin..max.
 */
package app.voice.seat

import android.view.View
import android.view.ViewGroup
import bubble.PathParser

/**
 * 边界守卫：布局变化时，若气泡已被拖动过，
 * 就按记录的位置比例重新摆放，并夹在父容器内，避免气泡"消失"在屏外。
 */
class SeatPositionListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (PathParser.snapped) {
            val parentView = v.parent as? ViewGroup ?: return
            // A zero width means the parent or the view is not measured yet, so no position is
            // computed.
            if (parentView.width == 0 || v.width == 0) return
            val position = BubblePosition(v, parentView)
            v.x = (position.bubbleWidth * PathParser.fractionX + position.margin).coerceIn(position.margin, position.maxX)
            v.y = (position.bubbleHeight * PathParser.fractionY + position.margin).coerceIn(position.margin, position.maxY)
        }
    }
}
