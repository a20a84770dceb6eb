/*
 * Binds a LinearLayout with one ImageView and one TextView, taken from one of four layouts. Three
 * bind methods read an existing view, and one method inflates a layout and adds it to a parent
 * first. Each method checks its own pair of IDs and throws a NullPointerException naming the first
 * missing one. Each stores a variant: 0 for bindPrimary, 1 for inflateInto, 2 for bindSecondary
 * and 3 for bindTertiary. getView returns root in every case.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class ImageTextItemBinding implements ViewProvider {
    /**
     * Set only through the constructor by the chosen factory; the numbers do not follow the order
     * in which the methods appear.
     */
    public final int variant;
    public final LinearLayout root;

    public final ImageView icon;
    public final TextView label;

    public ImageTextItemBinding(LinearLayout root, ImageView icon, TextView label, int variant) {
        this.variant = variant;
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    public static ImageTextItemBinding bindPrimary(View view) {
        int id = 2131364553;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131364553);
        if (icon != null) {
            id = 2131364554;
            TextView label = (TextView) ViewBindings.findChildViewById(view, 2131364554);
            if (label != null) {
                return new ImageTextItemBinding((LinearLayout) view, icon, label, 0);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ImageTextItemBinding bindSecondary(View view) {
        // On success this records variant 2, not 1; variant 1 belongs to inflateInto.
        int id = 2131363076;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131363076);
        if (icon != null) {
            id = 2131363431;
            TextView label = (TextView) ViewBindings.findChildViewById(view, 2131363431);
            if (label != null) {
                LinearLayout root = (LinearLayout) view;
                return new ImageTextItemBinding(root, icon, label, 2);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ImageTextItemBinding bindTertiary(View view) {
        int id = 2131364222;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131364222);
        if (icon != null) {
            id = 2131364231;
            TextView label = (TextView) ViewBindings.findChildViewById(view, 2131364231);
            if (label != null) {
                return new ImageTextItemBinding((LinearLayout) view, icon, label, 3);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Inflates the layout and adds it to the given parent
    public static ImageTextItemBinding inflateInto(LayoutInflater inflater, ViewGroup group) {
        // Passing group with attachToRoot false lets the parent supply layout parameters without
        // attaching the view. The addView call below then attaches it, and it must run only once,
        // because addView throws when the child already has a parent.
        View view = inflater.inflate(2131558732, group, false);
        group.addView(view);
        // The view is already inside group before its children are checked, so if a child is
        // missing, the exception is thrown with the inflated view still attached.
        int id = 2131364234;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131364234);
        if (icon != null) {
            id = 2131364237;
            TextView label = (TextView) ViewBindings.findChildViewById(view, 2131364237);
            if (label != null) {
                return new ImageTextItemBinding((LinearLayout) view, icon, label, 1);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        // Every case returns root.
        switch (variant) {
            case 0: return root;  // LinearLayout
            case 1: return root;  // LinearLayout
            case 2: return root;  // LinearLayout
            default: return root; // LinearLayout
        }
    }
}
