/*
 * Inflates one list-row layout and binds its title, subtitle, frame, image and badge. It
 * implements both the app's ViewProvider and the androidx ViewBinding interface, and getView and
 * getRoot return the same LinearLayout root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class ListRowBinding implements ViewProvider, androidx.viewbinding.ViewBinding {
    public final LinearLayout root;

    public final TextView title;
    public final TextView subtitle;
    public final FrameLayout frame;
    public final ImageView image;
    public final TextView badge;

    public ListRowBinding(LinearLayout root, TextView title, TextView subtitle, FrameLayout frame, ImageView image, TextView badge) {
        this.root = root;
        this.title = title;
        this.subtitle = subtitle;
        this.frame = frame;
        this.image = image;
        this.badge = badge;
    }

    public static ListRowBinding inflate(LayoutInflater inflater, ViewGroup group) {
        // group only supplies layout parameters. With attachToRoot false, the row is returned
        // unattached, and the caller is responsible for adding it to a parent.
        View view = inflater.inflate(2131558771, group, false);
        // Five required children are checked in order, with id following each one, so the
        // exception names the first one absent and the rest are not looked up.
        int id = 2131361849;
        TextView title = (TextView) ViewBindings.findChildViewById(view, 2131361849);
        if (title != null) {
            id = 2131361971;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(view, 2131361971);
            if (subtitle != null) {
                id = 2131363010;
                FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, 2131363010);
                if (frame != null) {
                    id = 2131363076;
                    ImageView image = (ImageView) ViewBindings.findChildViewById(view, 2131363076);
                    if (image != null) {
                        id = 2131364774;
                        TextView badge = (TextView) ViewBindings.findChildViewById(view, 2131364774);
                        if (badge != null) {
                            // The cast throws ClassCastException if the inflated root is not a
                            // LinearLayout.
                            return new ListRowBinding((LinearLayout) view, title, subtitle, frame, image, badge);
                        }
                    }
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

    /**
     * Narrows ViewBinding's View return type to LinearLayout and returns the same object as
     * getView.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
