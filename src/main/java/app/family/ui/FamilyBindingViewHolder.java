package app.family.ui;

import app.ui.adapter.BaseViewHolder;
import app.ui.binding.DetailRowBinding;

/**
 * Holder that keeps a detail-row binding, using its root as the item view.
 */
public final class FamilyBindingViewHolder extends BaseViewHolder {
    public final DetailRowBinding binding;

    public FamilyBindingViewHolder(DetailRowBinding detailRowBinding) {
        super(detailRowBinding.root);
        this.binding = detailRowBinding;
    }
}
