/*
 * Mode 0 keeps a parent container from taking over a gesture: on down and move it asks the parent
 * not to intercept, and on up or cancel it lets the parent intercept again. Any other mode
 * requests focus for the touched view when the view lacks it. Both modes return false, so the
 * view's own touch handling still runs.
 */
package app.media.support;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.solvifen.app.feature.voice.music.MusicMiniPlayerView;

public final class TouchInterceptListener implements View.OnTouchListener {
    public final int mode;

    public TouchInterceptListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0:
                int defaultMode = MusicMiniPlayerView.DEFAULT_MODE;
                int actionMasked = event.getActionMasked();
                // Masked action codes follow the MotionEvent constants: 0 down, 1 up, 2 move, 3
                // cancel.
                if (actionMasked != 0) {
                    if (actionMasked == 1) {
                        ViewParent upParent = view.getParent();
                        if (upParent != null) {
                            upParent.requestDisallowInterceptTouchEvent(false);
                        }
                        // Up is passed on, so the view clears its pressed state and fires the click
                        // itself.
                        return false;
                    }
                    if (actionMasked != 2) {
                        if (actionMasked != 3) {
                            // Other actions, such as extra pointers going down or up, leave the
                            // parent's intercept state as it is.
                            return false;
                        }
                        ViewParent cancelParent = view.getParent();
                        if (cancelParent != null) {
                            // Cancel releases the parent like up does, so the parent can intercept
                            // again after an aborted gesture.
                            cancelParent.requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                        return false;
                    }
                    ViewParent moveParent = view.getParent();
                    if (moveParent != null) {
                        // The request is repeated on every move event while the finger stays down.
                        moveParent.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                    return false;
                }
                ViewParent downParent = view.getParent();
                if (downParent != null) {
                    downParent.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                return false;
            default:
                // Checking hasFocus first avoids a repeated requestFocus on each touch event of
                // the gesture.
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                return false;
        }
    }
}
