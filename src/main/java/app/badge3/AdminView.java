package app.badge3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row that is shown or hidden by admin status.
 */
public final class AdminView extends LinearLayout {
    public void setAdmin(boolean isAdmin) {
        // 0 is VISIBLE and 8 is GONE, so a non-admin row takes no layout space.
        setVisibility(isAdmin ? 0 : 8);
    }

    public AdminView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
