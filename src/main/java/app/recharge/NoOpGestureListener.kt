/*
 * Gesture listener that keeps the default gestures but ignores long presses.
 */
package app.recharge

import android.view.GestureDetector
import android.view.MotionEvent

class NoOpGestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onLongPress(e: MotionEvent) = Unit
}
