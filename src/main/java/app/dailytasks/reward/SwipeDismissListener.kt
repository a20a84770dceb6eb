/*
 * Lets a view be dragged downward by touch. On release it dismisses through AppHelpers when
 * dragged past a threshold, and otherwise animates back to its rest position.
 */
package app.dailytasks.reward

import android.view.MotionEvent
import android.view.View
import app.helpers.AppHelpers
import kotlin.jvm.internal.Ref

/** 视图随手指下移，松手时超过阈值则关闭，否则回弹。*/
class SwipeDismissListener(
    val startY: Ref.FloatRef,
    val dismissDistance: Float
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY.element = event.rawY
            // Translation is clamped at 0, so dragging upward never moves the view above its
            // start.
            MotionEvent.ACTION_MOVE -> v.translationY = (event.rawY - startY.element).coerceAtLeast(0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The threshold is 24 times dismissDistance; for example, dismissDistance 2 needs
                // more than 48 pixels of drag.
                if (v.translationY > 24 * dismissDistance) {
                    AppHelpers.dismissRewardToast(v)
                } else {
                    v.animate().translationY(0f).setDuration(180L).start()
                }
            }
        }
        // Consuming every event keeps the MOVE and UP events coming after DOWN.
        return true
    }
}
