/*
 * Layout parameters for children of a collapsing toolbar: FrameLayout parameters plus a collapse
 * mode and a parallax multiplier, which ScrimOffsetListener reads on every app bar offset change.
 */
package app.collapsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CollapsingLayoutParams extends FrameLayout.LayoutParams {
    public int collapseMode;
    public float parallaxMultiplier;

    public CollapsingLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public CollapsingLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CollapsingLayoutParams(int i, int i2) {
        super(i, i2);
    }
}
