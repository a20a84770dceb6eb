/*
 * Holds the views of one card row: a ConstraintLayout root, a divider and an icon. getView hands
 * back the root, so code that works through ViewProvider can attach or show the row without
 * knowing its class.
 */
package app.ui.binding;

import app.ui.core.ViewProvider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class CardRowBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;
    public final View dividerView;
    public final ImageView iconView;

    public CardRowBinding(ConstraintLayout rootLayout, View dividerView, ImageView iconView, TextView textView) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.iconView = iconView;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }
}
