package app.cardgame.view;

import android.graphics.Rect;

import java.util.List;

/**
 * The hand's touch bookkeeping (CardTableView's gestureExclusion): the pointer that holds a card, the
 * two side strips kept from the system's back gesture while cards can be held, the card drag the
 * pointer drives, and the screen density that turns touch pixels into layout units.
 */
public final class SelectionState {
    public int pointerId;
    public final List<Rect> exclusionRects = kotlin.collections.CollectionsKt.listOf(new Rect[]{new Rect(), new Rect()});
    public final HandCardDragState drag;
    public final float scale;
    public SelectionState(final HandCardDragState thisRef, float threshold) {
        this.drag = thisRef;
        this.scale = threshold;
        // -1 (MotionEvent.INVALID_POINTER_ID) means no pointer holds a card yet. Rects starts with two Rect instances.
        this.pointerId = -1;
    }
}
