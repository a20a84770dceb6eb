/*
 * Reacts to each app bar offset change by shifting the collapsing toolbar's children according to
 * their collapse mode, then feeding values derived from the offset into toolbarLayout.k. The
 * offset is stored in toolbarLayout.y and the top inset is read from Q; both are used in the later
 * arithmetic.
 */
package app.collapsing;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.WeakHashMap;

import app.collapsing.j_2;

public final class ScrimOffsetListener implements OffsetChangedListener {
    public final CollapsingToolbarLayout collapsingToolbar;

    public ScrimOffsetListener(CollapsingToolbarLayout collapsingToolbar) {
        this.collapsingToolbar = collapsingToolbar;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        CollapsingToolbarLayout toolbarLayout = this.collapsingToolbar;
        toolbarLayout.y = offset;
        int insetTop;
        WindowInsetsCompat windowInsetsCompat = toolbarLayout.Q;
        // Without insets, the top inset counts as 0.
        if (windowInsetsCompat != null) {
            insetTop = windowInsetsCompat.d();
        } else {
            insetTop = 0;
        }
        int childCount = toolbarLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = toolbarLayout.getChildAt(index);
            CollapsingLayoutParams collapsingLayoutParams = (CollapsingLayoutParams) childAt.getLayoutParams();
            j_2 offsetHelper = CollapsingToolbarLayout.b(childAt);
            int mode = collapsingLayoutParams.collapseMode;
            if (mode == 1) {
                // pinned: keep the child within the layout bounds
                j_2 pinnedHelper = CollapsingToolbarLayout.b(childAt);
                FrameLayout.LayoutParams pinnedParams = (CollapsingLayoutParams) childAt.getLayoutParams();
                // -offset is clamped to the range from 0 to the room left below the child. With a
                // height of 200, a child height of 56, a zero margin and pinnedHelper.b at 0, an
                // offset of -300 gives 300, which is clamped to 144.
                offsetHelper.b(androidx.core.math.MathUtils.clamp(-offset, 0, toolbarLayout.getHeight() - pinnedHelper.b - childAt.getHeight() - pinnedParams.bottomMargin));
            } else if (mode == 2) {
                // Parallax: the child moves by a fraction of the scroll; an offset of -100 with a
                // multiplier of 0.5 shifts it by 50.
                offsetHelper.b(Math.round(-offset * collapsingLayoutParams.parallaxMultiplier));
            }
        }
        toolbarLayout.d();
        if (toolbarLayout.p != null && insetTop > 0) {
            WeakHashMap weakHashMap = ViewCompat.a;
            toolbarLayout.postInvalidateOnAnimation();
        }
        int height = toolbarLayout.getHeight();
        WeakHashMap weakHashMap2 = ViewCompat.a;
        // For example, a height of 300, a minimum height of 56 and an inset of 24 give a range of
        // 220.
        int scrollRange = height - toolbarLayout.getMinimumHeight() - insetTop;
        float visibleHeight = height - toolbarLayout.getScrimVisibleHeightTrigger();
        float scrollRangeForScrimVisibility = scrollRange;
        float min = Math.min(1.0f, visibleHeight / scrollRangeForScrimVisibility);
        Fa.e_2 textHelper = toolbarLayout.k;
        textHelper.d = min;
        textHelper.e = A.a_2.a(1.0f, min, 0.5f, min);
        textHelper.f = toolbarLayout.y + scrollRange;
        // The value passed is |offset| over the range, so -110 over 220 gives 0.5. This is float
        // division, so a zero range yields infinity or NaN rather than an exception.
        textHelper.p(Math.abs(offset) / scrollRangeForScrimVisibility);
    }
}
