/*
 * Computes an anchor point on a FrameLayout, horizontally centred, for the kind given at
 * construction. Kind 0 sits 120 dp above the bottom edge. Any other kind sits 160 dp below the
 * top. Sizes are read when invoke runs, so the result depends on the layout's current measured
 * size.
 */
package app.media3;

import android.content.Context;
import android.graphics.PointF;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class PointFProvider implements Function0 {

    public final int kind;
    public final Context context;
    public final FrameLayout layout;

    public PointFProvider(Context context, FrameLayout frameLayout, int kind) {
        this.kind = kind;
        this.context = context;
        this.layout = frameLayout;
    }

    @Override
    public final Object invoke() {
        final PointF pointF;
        switch(this.kind) {
            case 0: {
                float density = this.context.getResources().getDisplayMetrics().density;
                float width = this.layout.getWidth();
                // For example, height 1920 and density 3 give 1920 - 360 = 1560; width 1080 gives
                // the point (540, 1560).
                float height = (this.layout.getHeight()) - (density * 120.0F);
                float f7 = 0.0F;
                float f41;
                // A layout shorter than 120 dp, including an unmeasured one of height 0, would
                // give a negative y, so y is clamped to 0.
                if (height < 0.0F) {
                    f41 = f7;
                } else {
                    f41 = height;
                }
                pointF = new PointF(width / 2.0F, f41);
                return pointF;
            }
            default: {
                // With density 3 this is 480, so width 1080 gives the point (540, 480) whatever
                // the layout's height.
                float height = (160.0F) * (this.context.getResources().getDisplayMetrics().density);
                float f4 = (this.layout.getWidth()) / 2.0F;
                float f5 = 0.0F;
                float f6;
                if (height < 0.0F) {
                    f6 = f5;
                } else {
                    f6 = height;
                }
                pointF = new PointF(f4, f6);
            }
        }
        return pointF;
    }

}
