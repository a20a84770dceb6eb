/*
 * A LinearLayout subclass that adds nothing beyond passing its three-argument constructor to the
 * parent.
 */
package app.badge3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class ContainerLayout extends LinearLayout {
    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
