/*
 * RecyclerView row holder over a WithdrawSelectionBinding whose parent reference is a
 * RechargeAgencyViewModel rather than an adapter.
 */
package app.family.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import files.WithdrawSelectionBinding;

public final class FamilyParentViewHolder extends RecyclerView.ViewHolder {
    public final WithdrawSelectionBinding binding;
    public final RechargeAgencyViewModel parent;

    public FamilyParentViewHolder(RechargeAgencyViewModel rechargeAgencyViewModel, WithdrawSelectionBinding withdrawSelectionBinding) {
        // The root must be a LinearLayout, or building the holder fails with ClassCastException.
        super((LinearLayout) withdrawSelectionBinding.root);
        this.parent = rechargeAgencyViewModel;
        this.binding = withdrawSelectionBinding;
    }
}
