/*
 * Keeps a horizontally scrolling RecyclerView usable inside a parent that also scrolls, by
 * switching whether the parent may intercept touches. The down position is stored in shared
 * FloatRef boxes, and each move is compared against it. Up or cancel hands control back to the
 * parent.
 */
package app.profile.ui

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class RecyclerTouchInterceptor(
    val downX: Ref.FloatRef,
    val downY: Ref.FloatRef,
    val touchSlop: Int
) : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        val x0 = downX
        val y0 = downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                x0.element = event.x
                y0.element = event.y
                rv.parent?.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(event.x - x0.element)
                val dy = Math.abs(event.y - y0.element)
                val slop = touchSlop
                // Example with a slop of 8: dx 20 and dy 5 lock the gesture to the list, while dx
                // 3 and dy 12 release it to the parent.
                if (dx > slop || dy > slop) {
                    // Past the slop, a mostly horizontal drag stays with this list; a vertical one goes to the parent.
                    rv.parent?.requestDisallowInterceptTouchEvent(dx > dy)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                rv.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Always returns false, so this listener never takes the gesture itself.
        return false
    }
}
