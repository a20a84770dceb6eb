/*
 * Scroll-change listener that forwards each scroll event to its view according to kind: kind 0
 * calls Slider.handleScrollChanged, and any other kind calls
 * PartyCarouselView.updateAnimationState. The view must match the type its kind expects, or the
 * cast in onScrollChanged throws.
 */
package app.ui.slider;

import android.view.View;
import android.view.ViewTreeObserver;

import com.solvifen.app.feature.main.PartyCarouselView;
import com.google.android.material.slider.Slider;

public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final int kind;
    public final View view;

    public ScrollListener(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        switch (this.kind) {
            case 0:
                ((Slider) this.view).handleScrollChanged();
                return;
            default:
                int i = PartyCarouselView.DEFAULT_STATE;
                ((PartyCarouselView) this.view).updateAnimationState();
                return;
        }
    }
}
