/*
 * Limits a Material bottom sheet so it can be dragged only from chosen header views. On each
 * ACTION_DOWN the behavior checks whether the touch falls inside the visible area of any view in
 * touchTargetIds. The resulting flag gates intercepting, touch handling, starting nested scrolls
 * and pre-scroll for the rest of that gesture. The flag resets to true on ACTION_UP, on
 * ACTION_CANCEL and when a nested scroll stops. Unconsumed nested scroll is always dropped, so
 * scrolling content never moves the sheet through onNestedScroll.
 */
package com.solvifen.app.feature.voice.roomrank.ui

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class HeaderOnlyBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {

    /**
     * Ids are looked up inside the sheet child with findViewById. They are read only on
     * ACTION_DOWN, so changes apply from the next gesture.
     */
    val touchTargetIds = mutableListOf<Int>()
    private var dragEnabled = true

    // A drag may only start on one of the views in touchTargetIds (or anywhere if the list is empty).
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val hitRect = Rect()
                val origin = IntArray(2)
                // Event coordinates are relative to the parent, so they are shifted by the
                // parent's position in the window before being compared with the target's global
                // visible rect.
                parent.getLocationInWindow(origin)
                dragEnabled = touchTargetIds.isEmpty() || touchTargetIds.any { id ->
                    val target = child.findViewById<View>(id)
                    target != null && target.isShown &&
                        target.getGlobalVisibleRect(hitRect) &&
                        hitRect.contains(event.x.toInt() + origin[0], event.y.toInt() + origin[1])
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> dragEnabled = true
        }
        // dragEnabled is checked first, so the superclass gets no intercept call at all while
        // dragging is blocked.
        return dragEnabled && super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean = dragEnabled && super.onStartNestedScroll(
        coordinatorLayout,
        child,
        directTargetChild,
        target,
        axes,
        type
    )

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (dragEnabled) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) = Unit

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        type: Int
    ) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
        dragEnabled = true
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        dragEnabled && super.onTouchEvent(parent, child, event)
}
