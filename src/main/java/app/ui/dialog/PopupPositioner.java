/*
 * One-shot pre-draw listener on an anchor view. On its first pre-draw it unregisters itself and
 * posts a ViewActionRunnable (mode 1) that carries the popup, its container, the context, the
 * alignment and the placement. Because pre-draw comes after layout, the posted work runs with the
 * anchor already measured.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public final class PopupPositioner implements ViewTreeObserver.OnPreDrawListener {
    public final View anchorView;
    public final PopupWindow popupWindow;
    public final LinearLayout container;
    public final Context context;
    public final PopupAlignment item;
    public final PopupPlacement placement;

    public PopupPositioner(View anchorView, PopupWindow popupWindow, LinearLayout container, Context context, PopupAlignment item, PopupPlacement placement) {
        this.anchorView = anchorView;
        this.popupWindow = popupWindow;
        this.container = container;
        this.context = context;
        this.item = item;
        this.placement = placement;
    }

    @Override
    public final boolean onPreDraw() {
        View view = anchorView;
        // Removing a listener from a dead observer throws IllegalStateException, hence the isAlive
        // check. Without the removal, a new runnable would be posted on every draw.
        if (view.getViewTreeObserver().isAlive()) view.getViewTreeObserver().removeOnPreDrawListener(this);
        PopupWindow popupWindow = this.popupWindow;
        LinearLayout linearLayout = this.container;
        Context context = this.context;
        PopupAlignment item = this.item;
        PopupPlacement placement = this.placement;
        View view2 = this.anchorView;
        view2.post(new ViewActionRunnable(view2, popupWindow, linearLayout, context, item, placement, 1));
        // Returning true lets the current frame draw.
        return true;
    }
}
