/*
 * Lets the user drag an AppBarLayout header by touch inside a CoordinatorLayout and flings it on
 * release. k decides whether to intercept: on a down event it checks whether dragging is allowed
 * and starts tracking, and on a move while dragging it claims the stream once motion passes the
 * touch slop. v then turns moves into header offsets through the abstract
 * setHeaderTopBottomOffset, and on up starts an OverScroller fling that a posted PlayerLaunchTask
 * advances. Both methods share the pointer id, last y, drag flag, velocity tracker and scroller.
 * Both cast this to AppBarLayout.BaseBehavior and the child to AppBarLayout, so only such
 * subclasses and children work.
 */
package app.collapsing;

import app.layout.segment.PlayerLaunchTask;

import androidx.core.view.ViewCompat;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import app.collapsing.i_2;

public abstract class HeaderBehavior extends i_2 {
    /**
     * Id of the pointer being followed; -1 means none, and k gives up on moves while it is -1.
     */
    public int activePointerId;
    public PlayerLaunchTask flingRunnable;
    public boolean isDragging;
    public int lastTouchY;
    public OverScroller scroller;
    /**
     * -1 marks the slop as unread; k fills it from ViewConfiguration on its first call.
     */
    public int touchSlop = -1;
    public VelocityTracker velocityTracker;

    public abstract int getTopAndBottomOffset();

    public abstract int setHeaderTopBottomOffset(CoordinatorLayout coordinatorLayout, View view, int offset, int minOffset, int maxOffset);

    public HeaderBehavior() {
    }

    public HeaderBehavior(int i) {
        super(i);
    }

    /**
     * Passes the widest int bounds so that the limits do not restrict the requested offset.
     */
    public final void scrollByDefault(CoordinatorLayout coordinatorLayout, View header, int dy) {
        setHeaderTopBottomOffset(coordinatorLayout, header, dy, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public final boolean k(CoordinatorLayout coordinatorLayout, View child, MotionEvent event) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        // Action 2 is a move. While dragging, the gesture is claimed only after the finger travels
        // more than the slop from lastTouchY; for example, with a slop of 8, y going from 400 to
        // 390 is a move of 10 and intercepts.
        if (event.getActionMasked() == 2 && this.isDragging) {
            int pointerId = this.activePointerId;
            if (pointerId == -1) {
                return false;
            }
            int findPointerIndex = event.findPointerIndex(pointerId);
            if (findPointerIndex == -1) {
                return false;
            }
            int y = (int) event.getY(findPointerIndex);
            if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
                this.lastTouchY = y;
                return true;
            }
        }
        // Action 0 is a down event: decide afresh whether this gesture may drag the header.
        if (event.getActionMasked() == 0) {
            this.activePointerId = -1;
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            AppBarLayout.BaseBehavior behavior = (AppBarLayout.BaseBehavior) this;
            AppBarLayout appBarLayout = (AppBarLayout) child;
            com.google.android.material.appbar.c_2 dragCallback = behavior.o;
            boolean canDrag;
            // A drag callback, when set, decides alone; otherwise the scrolling view reference
            // decides; with neither, dragging is allowed.
            if (dragCallback != null) {
                canDrag = dragCallback.a(appBarLayout);
            } else {
                Reference scrollableViewRef = behavior.n;
                if (scrollableViewRef != null) {
                    View scrollableView = (View) scrollableViewRef.get();
                    // only drag when the scrolling view is visible and already at its top
                    canDrag = scrollableView != null && scrollableView.isShown() && !scrollableView.canScrollVertically(-1);
                } else {
                    canDrag = true;
                }
            }
            // Dragging also needs coordinatorLayout.p to accept the child and the touch point.
            this.isDragging = canDrag && coordinatorLayout.p(child, touchX, touchY);
            if (this.isDragging) {
                this.lastTouchY = touchY;
                this.activePointerId = event.getPointerId(0);
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                OverScroller overScroller = this.scroller;
                // A fling that is still running is stopped and the down is intercepted, so
                // touching the header catches it mid-fling.
                if (overScroller != null && !overScroller.isFinished()) {
                    this.scroller.abortAnimation();
                    return true;
                }
            }
        }
        // Every event seen here while a tracker exists feeds the velocity that v uses for a fling.
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        return false;
    }

    @Override
    public final boolean v(CoordinatorLayout coordinatorLayout, View child, MotionEvent event) {
        AppBarLayout appBarLayout;
        int totalScrollRange;
        boolean consumed = true;
        int pointerIndex = 0;
        // Masked action codes: 1 is up, 2 is move, 3 is cancel, 5 is pointer down and 6 is pointer
        // up.
        switch (event.getActionMasked()) {
            case 1:
                VelocityTracker velocityTracker = this.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // 1000 gives the velocity in pixels per second.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = this.velocityTracker.getYVelocity(this.activePointerId);
                    appBarLayout = (AppBarLayout) child;
                    // Negated, so the fling runs between -range and 0; a range of 300 limits it to
                    // [-300, 0].
                    totalScrollRange = -appBarLayout.getTotalScrollRange();
                    // A fling from an earlier release is removed before a new one is posted.
                    PlayerLaunchTask runnable = this.flingRunnable;
                    if (runnable != null) {
                        child.removeCallbacks(runnable);
                        this.flingRunnable = null;
                    }
                    if (this.scroller == null) {
                        this.scroller = new OverScroller(child.getContext());
                    }
                    this.scroller.fling(0, w(), 0, Math.round(yVelocity), 0, 0, totalScrollRange, 0);
                    // A true result means the fling has motion left, so the runnable keeps
                    // stepping it on animation frames; otherwise G is called at once, and g is
                    // called too when appBarLayout.l is set.
                    if (this.scroller.computeScrollOffset()) {
                        PlayerLaunchTask flingRunnable = new PlayerLaunchTask(14, this, coordinatorLayout, child, false);
                        this.flingRunnable = flingRunnable;
                        WeakHashMap weakHashMap = ViewCompat.a;
                        child.postOnAnimation(flingRunnable);
                    } else {
                        ((AppBarLayout.BaseBehavior) this).G(coordinatorLayout, appBarLayout);
                        if (appBarLayout.l) {
                            appBarLayout.g(appBarLayout.h(AppBarLayout.BaseBehavior.D(coordinatorLayout)));
                        }
                    }
                } else {
                    consumed = false;
                }
                // Drag state is reset and the tracker recycled whether or not a fling started.
                this.isDragging = false;
                this.activePointerId = -1;
                VelocityTracker velocityTracker2 = this.velocityTracker;
                if (velocityTracker2 != null) {
                    velocityTracker2.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case 2:
                int findPointerIndex = event.findPointerIndex(this.activePointerId);
                if (findPointerIndex == -1) {
                    return false;
                }
                int y = (int) event.getY(findPointerIndex);
                // dy is positive when the finger moves up. For example, offset -50, lastTouchY 400
                // and y 380 give dy 20 and a requested offset of -70, with the negated down nested
                // scroll range plus the top inset as the lower bound and 0 as the upper bound.
                int dy = this.lastTouchY - y;
                this.lastTouchY = y;
                appBarLayout = (AppBarLayout) child;
                totalScrollRange = -appBarLayout.getDownNestedScrollRange();
                setHeaderTopBottomOffset(coordinatorLayout, child, getTopAndBottomOffset() - dy, totalScrollRange + appBarLayout.getTopInset(), 0);
                // The return value is still true while isDragging holds.
                consumed = false;
                break;
            case 3:
                consumed = false;
                this.isDragging = false;
                this.activePointerId = -1;
                VelocityTracker velocityTracker22 = this.velocityTracker;
                if (velocityTracker22 != null) {
                    velocityTracker22.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case 5:
            default:
                consumed = false;
                break;
            case 6:
                // the active pointer went up: continue with the other one
                if (event.getActionIndex() == 0) {
                    pointerIndex = 1;
                }
                this.activePointerId = event.getPointerId(pointerIndex);
                // Adding 0.5 rounds a non-negative y to the nearest pixel, so the next move is
                // measured from the new pointer's position.
                this.lastTouchY = (int) (event.getY(pointerIndex) + 0.5f);
                consumed = false;
                break;
        }
        // After an up event the tracker is already null here, so the up is not recorded twice.
        VelocityTracker velocityTracker3 = this.velocityTracker;
        if (velocityTracker3 != null) {
            velocityTracker3.addMovement(event);
        }
        return this.isDragging || consumed;
    }
}
