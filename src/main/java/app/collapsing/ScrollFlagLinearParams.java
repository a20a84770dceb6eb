/*
 * LinearLayout parameters carrying per-child app bar scroll settings: an int mode, a
 * ChildScrollEffect and an Interpolator. Every constructor only delegates to
 * LinearLayout.LayoutParams, so these fields start at 0 and null.
 */
package app.collapsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class ScrollFlagLinearParams extends LinearLayout.LayoutParams {
    public int collapseMode;
    public AppBarLayout.ChildScrollEffect parallaxOffset;
    public Interpolator scrollInterpolator;

    public ScrollFlagLinearParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    /**
     * The margin-aware form keeps the source's margins, while the ViewGroup.LayoutParams form
     * copies only the width and height.
     */
    public ScrollFlagLinearParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public ScrollFlagLinearParams(LinearLayout.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ScrollFlagLinearParams(int i, int i2) {
        super(i, i2);
    }

    public ScrollFlagLinearParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
