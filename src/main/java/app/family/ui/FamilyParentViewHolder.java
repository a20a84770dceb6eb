package app.family.ui;

import android.widget.LinearLayout;

import app.ui.adapter.BaseViewHolder;
import files.WithdrawSelectionBinding;

/**
 * Holder that keeps its binding and the view model passed in at construction.
 */
public final class FamilyParentViewHolder extends BaseViewHolder {
    public final WithdrawSelectionBinding binding;
    public final RechargeAgencyViewModel parent;

    public FamilyParentViewHolder(RechargeAgencyViewModel rechargeAgencyViewModel, WithdrawSelectionBinding withdrawSelectionBinding) {
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        super((LinearLayout) withdrawSelectionBinding.root);
        this.parent = rechargeAgencyViewModel;
        this.binding = withdrawSelectionBinding;
    }
}
