/*
 * On each finger release, tells a TapTracker whether this release counts as a repeat of the last
 * one, then stores the release time for the next check.
 */
package app.media.support;

import android.view.MotionEvent;
import android.view.View;

import gesture.TapTracker;

/**
 * The repeat-tap arm that shared TouchActionListener's type 1: target a TapTracker (which stands
 * nowhere). Nothing builds it; kept out of the build.
 */
public final class TouchActionListener2 implements View.OnTouchListener {
    public final int type;
    public final Object target;

    public TouchActionListener2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int type = this.type;
        final Object obj = this.target;
        switch (type) {
            case 1:
                final TapTracker tapTracker = (TapTracker) obj;
                // Action 1 is MotionEvent.ACTION_UP, so only releases count.
                if (event.getAction() == 1) {
                    long elapsed = System.currentTimeMillis() - tapTracker.lastTapTime;
                    boolean outsideWindow = false;
                    // A gap over 300 ms, or a negative one after a clock change, starts a new
                    // sequence; releases 200 ms apart leave repeatTap as the last tap set it.
                    if (elapsed < 0 || elapsed > 300) {
                        outsideWindow = true;
                    }
                    if (outsideWindow) {
                        tapTracker.repeatTap = false;
                    }
                    tapTracker.onTap();
                    tapTracker.repeatTap = true;
                    tapTracker.lastTapTime = System.currentTimeMillis();
                }
                break;
        }
        // Returning false leaves the event to the view's other handling.
        return false;
    }
}
