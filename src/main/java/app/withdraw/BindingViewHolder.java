package app.withdraw;

import app.ui.binding.ImageTextRowBinding;
import recycler.BaseViewHolder;

/**
 * Holder bound to an image-and-text row; the item view is the binding root.
 */
public final class BindingViewHolder extends BaseViewHolder {

    public final ImageTextRowBinding binding;

    public BindingViewHolder(ImageTextRowBinding bindVar) {
        super(bindVar.root);
        this.binding = bindVar;
    }
}
