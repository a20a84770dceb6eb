/*
 * Holds the four views of a list row under a LinearLayout root: a divider, an avatar image, and
 * title and subtitle texts. Two layouts share it: bind wraps an already inflated view and stores
 * type 1, while inflate inflates a layout with different IDs into a parent and stores type 0. The
 * two constructors take their arguments in different orders, and each factory calls the one that
 * matches its own lookup order.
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

public final class TopicItemBinding implements ViewProvider {
    // Which of the two layouts this binding was created for.
    public final int type;

    public final LinearLayout root;

    public final ImageView avatar;

    public final View divider;

    public final TextView subtitle;

    public final TextView title;

    /**
     * Type 1 constructor; its argument order (divider, avatar, title, subtitle) is the order in
     * which bind finds the views.
     */
    public TopicItemBinding(LinearLayout root, View divider, ImageView avatar, TextView title, TextView subtitle) {
        type = 1;
        this.root = root;
        this.divider = divider;
        this.avatar = avatar;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static TopicItemBinding bind(View view) {
        // i holds the ID being looked up so the exception can name the first missing child.
        int i = 2131363425;
        View viewFindViewById = ViewBindings.findChildViewById(view, 2131363425);
        if (viewFindViewById != null) {
            i = 2131363426;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131363426);
            if (imageView != null) {
                i = 2131363428;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131363428);
                if (textView != null) {
                    i = 2131363430;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131363430);
                    if (textView2 != null) {
                        // view must be a LinearLayout, or the cast throws ClassCastException.
                        return new TopicItemBinding((LinearLayout) view, viewFindViewById, imageView, textView, textView2);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static TopicItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        // Inflated with attachToRoot false, then added to parent explicitly; parent must not be
        // null because addView is called on it, and it already holds the new row if a lookup below
        // throws.
        View viewInflate = layoutInflater.inflate(2131558819, parent, false);
        parent.addView(viewInflate);
        // These IDs differ from those in bind, and here the first view found is a TextView that
        // becomes the title rather than the divider.
        int i = 2131363026;
        TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, 2131363026);
        if (textView != null) {
            i = 2131363027;
            View viewFindViewById = ViewBindings.findChildViewById(viewInflate, 2131363027);
            if (viewFindViewById != null) {
                i = 2131363028;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate, 2131363028);
                if (imageView != null) {
                    i = 2131363029;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(viewInflate, 2131363029);
                    if (textView2 != null) {
                        // Calls the type 0 constructor, whose order is title, divider, avatar,
                        // subtitle.
                        return new TopicItemBinding((LinearLayout) viewInflate, textView, viewFindViewById, imageView, textView2);
                    }
                }
            }
        }
        String resourceName = viewInflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getView() {
        // Both cases return root, so the type does not change the outer view.
        switch (type) {
            case 0:
                return root;
            default:
                return root;
        }
    }

    /**
     * Overload resolution tells this constructor from the type 1 one by the ImageView's position:
     * it is the fourth argument here and the third there.
     */
    public TopicItemBinding(LinearLayout rootView, TextView textView, View view, ImageView imageView, TextView textView2) {
        type = 0;
        root = rootView;
        title = textView;
        divider = view;
        avatar = imageView;
        subtitle = textView2;
    }
}
