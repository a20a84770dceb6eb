/*
 * A LinearLayout whose setAdmin flag switches it between VISIBLE and GONE; its only constructor is
 * the three-argument one, which it passes straight to the parent.
 */
package app.badge3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public final class AdminView extends LinearLayout {
    public void setAdmin(boolean isAdmin) {
        // A non-admin row takes no layout space.
        setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    public AdminView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
