/*
 * Pairs a LinearLayout root with two required child views. Each of the three bind methods looks up
 * its own two IDs in order and throws a NullPointerException naming the first ID that is not
 * found. On success, each records variant 0, 1 or 2 according to which method built the binding.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.core.ViewProvider;

public final class DualViewBinding implements ViewProvider {
    public final int variant;
    public final LinearLayout root;

    public final View first;
    public final View second;

    public DualViewBinding(LinearLayout root, View first, View second, int variant) {
        this.variant = variant;
        this.root = root;
        this.first = first;
        this.second = second;
    }

    public static DualViewBinding bindPrimary(View view) {
        // id is updated before each lookup, so the failure message names the missing child rather
        // than the first one checked.
        int id = 2131362664;
        View first = ViewBindings.findChildViewById(view, 2131362664);
        if (first != null) {
            id = 2131362665;
            View second = ViewBindings.findChildViewById(view, 2131362665);
            if (second != null) {
                return new DualViewBinding((LinearLayout) view, first, second, 0);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static DualViewBinding bindSecondary(View view) {
        // Checks its own pair of IDs and records variant 1 on success.
        int id = 2131362468;
        View first = ViewBindings.findChildViewById(view, 2131362468);
        if (first != null) {
            id = 2131362963;
            View second = ViewBindings.findChildViewById(view, 2131362963);
            if (second != null) {
                return new DualViewBinding((LinearLayout) view, first, second, 1);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static DualViewBinding bindTertiary(View view) {
        // Looks up the same two IDs as bindPrimary; only the stored variant, 2, differs.
        int id = 2131362664;
        View first = ViewBindings.findChildViewById(view, 2131362664);
        if (first != null) {
            id = 2131362665;
            View second = ViewBindings.findChildViewById(view, 2131362665);
            if (second != null) {
                LinearLayout root = (LinearLayout) view;
                return new DualViewBinding(root, first, second, 2);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        // All three branches return root, so variant does not change the result.
        switch (variant) {
            case 0: return root;  // LinearLayout
            case 1: return root;  // LinearLayout
            default: return root; // LinearLayout
        }
    }
}
