/*
 * Binds a LinearLayout with three TextViews, which bind looks up in the order title, subtitle,
 * value. A missing one stops the chain and raises a NullPointerException naming it; getView
 * returns the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class TripleTextBinding implements ViewProvider {
    public final LinearLayout root;

    public final TextView title;
    public final TextView subtitle;
    public final TextView value;

    public TripleTextBinding(LinearLayout root, TextView title, TextView subtitle, TextView value) {
        this.root = root;
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }

    public static TripleTextBinding bind(View view) {
        // id always holds the last ID tried. For example, if the title and subtitle exist but the
        // value does not, id is 2131363423 when the name is resolved below.
        int id = 2131363413;
        TextView title = (TextView) ViewBindings.findChildViewById(view, 2131363413);
        if (title != null) {
            id = 2131363417;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131363417);
            if (subtitle != null) {
                id = 2131363423;
                TextView value = (TextView) ViewBindings.findChildViewById(view, 2131363423);
                if (value != null) {
                    // The cast throws ClassCastException if view is not a LinearLayout.
                    return new TripleTextBinding((LinearLayout) view, title, subtitle, value);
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
