package app.cardgame.view

import android.graphics.Rect
import android.view.MotionEvent

/**
 * The hand's touch bookkeeping: the pointer that holds a card ([pointerId]), the card drag it
 * drives ([drag]), the screen density that turns touch pixels into layout units ([scale]), and the
 * two side strips kept from the system's back gesture while cards can be held ([exclusionRects]).
 */
class HandTouchTracker(val drag: HandCardDragState, val scale: Float) {
    var pointerId = MotionEvent.INVALID_POINTER_ID
    val exclusionRects = listOf(Rect(), Rect())
}
