/*
 * Holds the three views of a small avatar layout: a LinearLayout root, an image and a text view.
 * bind looks both children up inside a given view and builds the holder, and getView hands back
 * the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class AvatarBinding implements ViewProvider {
    public final LinearLayout root;
    public final ImageView avatarWrap;
    public final TextView statsBar;

    public AvatarBinding(LinearLayout linearLayout, ImageView imageView, TextView textView) {
        this.root = linearLayout;
        this.avatarWrap = imageView;
        this.statsBar = textView;
    }

    public static AvatarBinding bind(View view) {
        // i always holds the ID being looked up, so the exception below names the first child that
        // was not found.
        int i = 2131364590;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131364590);
        if (imageView != null) {
            i = 2131364723;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131364723);
            if (textView != null) {
                // The passed view itself becomes root; it must be a LinearLayout, or the cast
                // throws ClassCastException.
                return new AvatarBinding((LinearLayout) view, imageView, textView);
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getView() {
        return root;
    }
}
