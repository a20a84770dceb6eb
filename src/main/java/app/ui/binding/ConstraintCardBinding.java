/*
 * Wraps a ConstraintLayout card that has a title, a subtitle, an icon and a divider. bind checks
 * the required children one at a time, stops at the first missing one and throws an exception that
 * names it. When every child is found, bind uses the divider-first constructor, which sets variant
 * 0. The other constructor takes the title first and sets variant 1. getView returns root in
 * either case.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.core.ViewProvider;

public final class ConstraintCardBinding implements ViewProvider {
    public final int variant;
    public final ConstraintLayout root;

    public final TextView titleText;
    public final View divider;
    public final ImageView iconView;
    public final TextView subtitleText;

    public ConstraintCardBinding(ConstraintLayout root, TextView titleText, View divider, ImageView iconView, TextView subtitleText) {
        variant = 1;
        this.root = root;
        this.titleText = titleText;
        this.divider = divider;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
    }

    public static ConstraintCardBinding bind(View view) {
        // id always holds the ID currently being checked, so when a lookup returns null the
        // exception below names that exact child. For example, if the icon is missing, id is
        // 2131363163 when the chain falls through.
        int id = 2131362653;
        View divider = ViewBindings.findChildViewById(view, 2131362653);
        if (divider != null) {
            id = 2131363163;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(view, 2131363163);
            if (iconView != null) {
                id = 2131363178;
                // Required child that has no field of its own
                if (ViewBindings.findChildViewById(view, 2131363178) != null) {
                    id = 2131365488;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(view, 2131365488);
                    if (titleText != null) {
                        id = 2131365529;
                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, 2131365529);
                        if (subtitleText != null) {
                            // The cast throws ClassCastException if the bound root is not a
                            // ConstraintLayout. The arguments match the divider-first constructor,
                            // which records variant 0.
                            return new ConstraintCardBinding((ConstraintLayout) view, divider, iconView, titleText, subtitleText);
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null; converting the ID to its resource
        // name makes the error readable.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ConstraintCardBinding(ConstraintLayout root, View divider, ImageView iconView, TextView titleText, TextView subtitleText) {
        variant = 0;
        this.root = root;
        this.divider = divider;
        this.iconView = iconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public View getView() {
        switch (variant) {
            case 0: return root;  // ConstraintLayout
            default: return root; // ConstraintLayout
        }
    }
}
