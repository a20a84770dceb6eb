/*
 * Lets a vertical drag that starts inside the RecyclerView pull the bottom sheet down. Every DOWN
 * starts the tracker. Once a mostly vertical move passes touchSlop, interception marks the tracker
 * dragging, turns off the owner's bottomSheetBehavior dragging, and stops the parent from
 * intercepting. After that, onTouchEvent feeds moves and the release to the tracker.
 */
package app.sheet

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/** Перехват касаний RecyclerView для свайп-закрытия bottom sheet. */
class SheetSwipeCallback(
    val tracker: SwipeDragTracker,
    val touchSlop: Int,
    val owner: CategoryPickerFragment
) : RecyclerView.SimpleOnItemTouchListener() {

    /**
     * Horizontal origin of the gesture; the vertical origin is kept in tracker.startY.
     */
    var startX = 0f

    override fun onTouchEvent(view: RecyclerView, event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> tracker.onDragMove(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> tracker.onDragEnd(event)
        }
    }

    override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                tracker.onDragStart(event)
                false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!tracker.dragging) {
                    val dx = abs(event.rawX - startX)
                    val dy = event.rawY - tracker.startY
                    // With touchSlop 8, a move of dy 12 and dx 5 takes over, while dy 12 and dx 15
                    // does not and stays with the list. Upward moves also qualify here.
                    if (abs(dy) > touchSlop && abs(dy) > dx) {
                        tracker.dragging = true
                        owner.bottomSheetBehavior?.isDraggable = false
                        val parent = view.parent
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                // Returning true after takeover routes the rest of the gesture to onTouchEvent().
                tracker.dragging
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A gesture that ends without a takeover is reset here, since onTouchEvent never
                // receives it.
                tracker.resetTracking()
                false
            }
            else -> false
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {}
}
