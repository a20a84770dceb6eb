/*
 * Animates the app bar's fill color. On each frame it blends the default colors of two color state
 * lists by the animated fraction and applies the result to the MaterialShapeDrawable captured at
 * construction. It also tints appBarLayout.v when appBarLayout.w equals the captured
 * statusBarColor.
 */
package app.collapsing;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public final class ToolbarColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final ColorStateList startColors;
    public final ColorStateList endColors;
    public final com.google.android.material.shape.MaterialShapeDrawable background;
    public final Integer statusBarColor;
    public final AppBarLayout appBarLayout;

    public ToolbarColorAnimator(AppBarLayout appBarLayout, ColorStateList colorStateList, ColorStateList colorStateList2, com.google.android.material.shape.MaterialShapeDrawable drawable, Integer num) {
        this.appBarLayout = appBarLayout;
        this.startColors = colorStateList;
        this.endColors = colorStateList2;
        this.background = drawable;
        this.statusBarColor = num;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int appBarState = AppBarLayout.z;
        AppBarLayout appBarLayout = this.appBarLayout;
        // The animator must produce Float values; any other type fails this cast.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // MaterialColors.layer lays the end color over the start color with the fraction as alpha,
        // so 0 gives the start color and 1 gives the end color.
        int color = com.google.android.material.color.MaterialColors.layer(this.startColors.getDefaultColor(), this.endColors.getDefaultColor(), floatValue);
        ColorStateList valueOf = ColorStateList.valueOf(color);
        com.google.android.material.shape.MaterialShapeDrawable background = this.background;
        background.l(valueOf);
        if (appBarLayout.v != null) {
            Integer num = appBarLayout.w;
            // A null w never matches, so the tint is skipped.
            if (num != null && num.equals(this.statusBarColor)) {
                appBarLayout.v.setTint(color);
            }
        }
        ArrayList listeners = appBarLayout.r;
        if (!listeners.isEmpty()) {
            for (Object listener : listeners) {
                if (listener != null) {
                    throw new ClassCastException();
                }
                if (background.a_4.c != null) {
                    throw null;
                }
            }
        }
    }
}
