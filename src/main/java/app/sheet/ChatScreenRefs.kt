package app.sheet

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touches on the emoji sheet's handle area (CategoryPickerFragment): a vertical move past the touch
 * slop drags the sheet through the [dragTracker] it shares with the category list
 * (SheetSwipeCallback), and the release closes it or snaps it back.
 */
class ChatScreenRefs(
    val dragTracker: SwipeDragTracker,
    val touchSlop: Int,
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> dragTracker.onDragStart(event)
            MotionEvent.ACTION_MOVE -> {
                if (!dragTracker.dragging && abs(event.rawY - dragTracker.startY) > touchSlop) {
                    dragTracker.dragging = true
                }
                if (dragTracker.dragging) dragTracker.onDragMove(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragTracker.dragging) dragTracker.onDragEnd(event) else dragTracker.resetTracking()
            }
        }
        return true
    }
}
