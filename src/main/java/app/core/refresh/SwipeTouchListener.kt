/*
 * The gesture origin and vertical-drag flag live in caller-supplied Ref holders, not in fields. A
 * vertical drag disables ViewPager2 input until the gesture ends. Every branch returns false
 * except a click that has a listener, so the view's own touch handling still sees the events.
 */
package app.core.refresh

import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

// Stops the pager from swiping while the user drags vertically; a tap within the slop clicks the view.
class SwipeTouchListener(
    private val startX: Ref.FloatRef,
    private val startY: Ref.FloatRef,
    private val dragState: Ref.BooleanRef,
    private val viewPager: ViewPager2,
    private val touchSlop: Int,
    private val view: View
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX.element = event.x
                startY.element = event.y
                dragState.element = false
                viewPager.isUserInputEnabled = true
                // Returning false leaves the down event to the view's normal handling.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragState.element) {
                    val dx = event.x - startX.element
                    val dy = event.y - startY.element
                    // A drag locks only when vertical travel passes the slop and beats horizontal
                    // travel: slop 8, dx 5, dy 20 locks, while dx 30, dy 20 does not. Once set,
                    // the flag holds until UP or CANCEL.
                    if (kotlin.math.abs(dy) > touchSlop && kotlin.math.abs(dy) > kotlin.math.abs(
                            dx
                        )
                    ) {
                        dragState.element = true
                        viewPager.isUserInputEnabled = false
                    }
                }
                return false
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // CANCEL and any UP after a vertical drag never click.
                if (
                    event.actionMasked == MotionEvent.ACTION_UP &&
                    !dragState.element
                ) {
                    val dx = event.x - startX.element
                    val dy = event.y - startY.element
                    if (kotlin.math.abs(dx) <= touchSlop && kotlin.math.abs(dy) <= touchSlop) {
                        view.performClick()
                        // The UP is consumed only when a listener exists; otherwise it falls
                        // through to the reset and returns false.
                        if (view.hasOnClickListeners()) {
                            return true
                        }
                    }
                }
                // In the consumed-click branch the flag was already false and the pager was never
                // disabled, so skipping this reset there leaves nothing stale.
                dragState.element = false
                viewPager.isUserInputEnabled = true
                return false
            }
        }
        return false
    }
}
