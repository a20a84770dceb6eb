/*
 * RecyclerView row holder whose item view is the DetailRowBinding's root, keeping the binding so
 * its views stay reachable.
 */
package app.family.ui;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.binding.DetailRowBinding;

public final class FamilyBindingViewHolder extends RecyclerView.ViewHolder {
    public final DetailRowBinding binding;

    public FamilyBindingViewHolder(DetailRowBinding detailRowBinding) {
        super(detailRowBinding.root);
        this.binding = detailRowBinding;
    }
}
