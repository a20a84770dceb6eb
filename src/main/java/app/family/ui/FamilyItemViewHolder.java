/*
 * RecyclerView row holder tied to a FamilyListAdapter, whose item view is the
 * WithdrawSelectionBinding root.
 */
package app.family.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import files.WithdrawSelectionBinding;

public final class FamilyItemViewHolder extends RecyclerView.ViewHolder {
    public final WithdrawSelectionBinding binding;
    public final FamilyListAdapter parent;

    public FamilyItemViewHolder(FamilyListAdapter familyListAdapter, WithdrawSelectionBinding withdrawSelectionBinding) {
        // The cast requires the binding's root to be a LinearLayout; any other view type throws
        // ClassCastException when the holder is built.
        super((LinearLayout) withdrawSelectionBinding.root);
        this.parent = familyListAdapter;
        this.binding = withdrawSelectionBinding;
    }
}
