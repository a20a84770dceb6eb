/*
 * Binds a LinearLayout row that has a title, an icon and a subtitle. bindPrimary and bindSecondary
 * each check three IDs in order, throw a NullPointerException naming the first one missing, and
 * store variant 0 or 1. The icon-first constructor at the end is not called by these factories and
 * fixes the variant at 2. getView returns root in all cases.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class ImageTextRowBinding implements ViewProvider {
    public final int variant;
    public final LinearLayout root;

    public final TextView title;
    public final ImageView icon;
    public final TextView subtitle;

    public ImageTextRowBinding(LinearLayout root, TextView title, ImageView icon, TextView subtitle, int variant) {
        this.variant = variant;
        this.root = root;
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
    }

    public static ImageTextRowBinding bindPrimary(View view) {
        // id follows each lookup so the error names the missing child. For example, with the title
        // and icon found but no subtitle, id is 2131364782 at the throw.
        int id = 2131364780;
        TextView title = (TextView) ViewBindings.findChildViewById(view, 2131364780);
        if (title != null) {
            id = 2131364781;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131364781);
            if (icon != null) {
                id = 2131364782;
                TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131364782);
                if (subtitle != null) {
                    return new ImageTextRowBinding((LinearLayout) view, title, icon, subtitle, 0);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ImageTextRowBinding bindSecondary(View view) {
        int id = 2131364793;
        TextView title = (TextView) ViewBindings.findChildViewById(view, 2131364793);
        if (title != null) {
            // Uses the same order as bindPrimary (title, then icon, then subtitle) against this
            // layout's IDs; success stores variant 1.
            id = 2131364795;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131364795);
            if (icon != null) {
                id = 2131364796;
                TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131364796);
                if (subtitle != null) {
                    return new ImageTextRowBinding((LinearLayout) view, title, icon, subtitle, 1);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        // Every branch returns root, so the variant does not affect the returned view.
        switch (variant) {
            case 0: return root;  // LinearLayout
            case 1: return root;  // LinearLayout
            default: return root; // LinearLayout
        }
    }

    /**
     * This constructor takes four arguments, with the icon before the title, and fixes variant at
     * 2. The five-argument constructor takes the title first and an explicit variant.
     */
    public ImageTextRowBinding(LinearLayout root, ImageView icon, TextView title, TextView subtitle) {
        variant = 2;
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }
}
