/*
 * Binds a LinearLayout row that holds a FrameLayout, an ImageView and a TextView. bind resolves
 * them in that order, and getView hands back the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class FrameItemBinding implements ViewProvider {
    public final LinearLayout root;

    public final FrameLayout frame;
    public final ImageView icon;
    public final TextView label;

    public FrameItemBinding(LinearLayout root, FrameLayout frame, ImageView icon, TextView label) {
        this.root = root;
        this.frame = frame;
        this.icon = icon;
        this.label = label;
    }

    public static FrameItemBinding bind(View view) {
        // id tracks the ID being tried, so the exception names the first child that is absent.
        // Once one lookup fails, the later children are not looked up.
        int id = 2131364559;
        FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, 2131364559);
        if (frame != null) {
            id = 2131364568;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131364568);
            if (icon != null) {
                id = 2131364569;
                TextView label = (TextView) ViewBindings.findChildViewById(view, 2131364569);
                if (label != null) {
                    // The casts throw ClassCastException if the root or a child is not the
                    // expected widget type.
                    return new FrameItemBinding((LinearLayout) view, frame, icon, label);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        return root;  // LinearLayout
    }
}
