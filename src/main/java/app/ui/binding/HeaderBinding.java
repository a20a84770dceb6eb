package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvifen.app.R;

import app.ui.core.ViewProvider;

/**
 * The round avatar of a row (res/layout/layout_avatar_header.xml): the photo over a letter
 * placeholder. AgencyRowBinder fills the letter and loads the photo.
 */
public final class HeaderBinding implements ViewProvider {
    public final FrameLayout root;

    public final ImageView imageView;
    public final TextView letterView;

    public HeaderBinding(FrameLayout root, ImageView imageView, TextView letterView) {
        this.root = root;
        this.imageView = imageView;
        this.letterView = letterView;
    }

    /** Children are looked up photo first, then letter; the first one missing is named. */
    public static HeaderBinding bind(View view) {
        int id = R.id.avatar_header_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.avatar_header_letter;
            TextView letterView = (TextView) ViewBindings.findChildViewById(view, id);
            if (letterView != null) {
                return new HeaderBinding((FrameLayout) view, imageView, letterView);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** As the title bar of the host centre's transfer page (WalletDialogBinding): the bar, its title and its back button. */
    public FrameLayout getHeaderBar() { return root; }
    public TextView getTitleView() { return letterView; }
    public ImageView getSubtitleView() { return imageView; }

    @Override
    public View getView() {
        return root;
    }
}
