/*
 * Holds a header layout's views: a LinearLayout root with a label, an icon and two rows. Each
 * constructor records a type, which is 2 for the second one or any int passed to the first, but
 * getView returns root whatever the type is.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class HeaderBinding2 implements ViewProvider {
    /**
     * Chosen by the caller in the first constructor; the second constructor always stores 2.
     */
    public final int type;

    public final LinearLayout root;

    public final TextView label;

    public final LinearLayout leftRow;

    public final ImageView icon;

    public final LinearLayout rightRow;

    public HeaderBinding2(LinearLayout linearLayout, LinearLayout linearLayout2, ImageView imageView, TextView textView,
            LinearLayout linearLayout3, int type) {
        this.type = type;
        this.root = linearLayout;
        this.leftRow = linearLayout2;
        this.icon = imageView;
        this.label = textView;
        this.rightRow = linearLayout3;
    }

    @Override
    public final View getView() {
        // Every case returns root, so the type value never changes the result.
        switch (type) {
            case 0:
                return root;
            case 1:
                return root;
            default:
                return root;
        }
    }

    /**
     * Maps its arguments in a different order from the first constructor: here the label comes
     * third, the left row fourth, the icon fifth and the right row sixth.
     */
    public HeaderBinding2(LinearLayout rootView, HeaderBinding headerBinding, TextView textView, LinearLayout linearLayout,
            ImageView imageView, LinearLayout linearLayout2, TextView textView2) {
        type = 2;
        root = rootView;
        label = textView;
        leftRow = linearLayout;
        icon = imageView;
        rightRow = linearLayout2;
    }
}
