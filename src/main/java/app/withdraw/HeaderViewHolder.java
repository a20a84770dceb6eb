package app.withdraw;

import app.ui.binding.HeaderBinding;
import recycler.BaseViewHolder;

/**
 * Holder whose item view is the header binding root.
 */
public final class HeaderViewHolder extends BaseViewHolder {

    public final HeaderBinding binding;

    public HeaderViewHolder(HeaderBinding bindVar) {
        super(bindVar.root);
        this.binding = bindVar;
    }
}
