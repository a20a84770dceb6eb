package app.cardgame.view;

import util.ListUtils2;

import android.graphics.Rect;

import java.util.List;

public final class SelectionState {
    public int selectedIndex;
    public final List rects = ListUtils2.listOf(new Rect[]{new Rect(), new Rect()});
    public final HandCardDragState owner;
    public final float threshold;
    public SelectionState(final HandCardDragState thisRef, float threshold) {
        this.owner = thisRef;
        this.threshold = threshold;
        // -1 means nothing is selected yet. Rects starts with two Rect instances.
        this.selectedIndex = -1;
    }
}
