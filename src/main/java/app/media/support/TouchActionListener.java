package app.media.support;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity;

import java.util.Set;

/**
 * Type 0 reacts on touch down, and any other value sends events to a gesture detector (type 1, the
 * repeat-tap arm of another version that nothing builds, stands in TouchActionListener2). Only type
 * 0 can consume the event.
 */
public final class TouchActionListener implements View.OnTouchListener {
    public final int type;
    public final Object target;

    public TouchActionListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int type = this.type;
        final Object obj = this.target;
        switch (type) {
            case 0:
                int actionMasked = event.getActionMasked();
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    TrackViewHolder trackViewHolder = (TrackViewHolder) obj;
                    // Runs on touch down and returns true, so the row gets no later events of this
                    // gesture.
                    trackViewHolder.getArtwork().performClick();
                    PlaylistCallback playlistCallback = trackViewHolder.getOnMoreClicked();
                    if (playlistCallback != null) {
                        playlistCallback.invoke(trackViewHolder);
                    }
                    return true;
                }
                return false;
            default:
                Set<String> set = RechargeWebViewActivity.ALLOWED_HOSTS;
                ((GestureDetector) obj).onTouchEvent(event);
                break;
        }
        return false;
    }
}
