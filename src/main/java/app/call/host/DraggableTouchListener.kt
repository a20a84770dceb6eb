/*
 * Lets a view be dragged inside its parent and remembers where it was dropped. A down event
 * records the raw touch point and the view's position. A move past a small slop starts the drag,
 * and the view is clamped inside a margin of dp(activity, 8f). Release stores the position in
 * CallBubbleManager as 0..1 fractions of the free area and sets hasSavedPosition. A release that
 * never became a drag is turned into a click.
 */
package app.call.host

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.core.refresh.BaseActivity
import kotlin.math.abs

internal class DraggableTouchListener(
    private val view: View,
    private val activity: BaseActivity
) : View.OnTouchListener {
    private var startX = 0f
    private var startY = 0f
    private var touchX = 0f
    private var touchY = 0f
    private var dragging = false

    override fun onTouch(target: View, event: MotionEvent): Boolean {
        // Without a ViewGroup parent there are no bounds to clamp to, so the event is left
        // unhandled.
        val parent = view.parent as? ViewGroup ?: return false
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                startY = event.rawY
                touchX = view.x
                touchY = view.y
                dragging = false
                true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - startX
                val dy = event.rawY - startY
                // A drag starts only after movement passes dp(activity, 4f) on either axis. Once
                // started, it stays a drag until release, so small jitters still count as taps.
                if (!dragging && (abs(dx) > CallBubbleManager.dp(activity, 4f) || abs(dy) > CallBubbleManager.dp(activity, 4f))) {
                    dragging = true
                }
                if (dragging) {
                    val margin = CallBubbleManager.dp(activity, 8f)
                    val maxX = parent.width - view.width - margin
                    val maxY = parent.height - view.height - margin
                    view.x = (touchX + dx).coerceIn(margin, maxX)
                    view.y = (touchY + dy).coerceIn(margin, maxY)
                }
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) {
                    // A released touch that never passed the slop is treated as a click.
                    if (event.actionMasked == MotionEvent.ACTION_UP) target.performClick()
                } else {
                    dragging = false
                    val margin = CallBubbleManager.dp(activity, 8f)
                    val maxX = parent.width - view.width - margin
                    val maxY = parent.height - view.height - margin
                    // The range is floored at 1 so that a view filling its parent does not divide
                    // by zero. For example, with parent width 1000, view width 200 and margin 8,
                    // maxX is 792 and the range is 784, so view.x 400 gives 0.5.
                    val rangeX = (maxX - margin).coerceAtLeast(1f)
                    val rangeY = (maxY - margin).coerceAtLeast(1f)
                    // Position is kept as a fraction of the free area inside the margins.
                    val normalizedX = ((view.x - margin) / rangeX).coerceIn(0f, 1f)
                    val normalizedY = ((view.y - margin) / rangeY).coerceIn(0f, 1f)
                    CallBubbleManager.savedX = normalizedX
                    CallBubbleManager.savedY = normalizedY
                    CallBubbleManager.hasSavedPosition = true
                }
                true
            }
            else -> false
        }
    }
}
