package app.recharge.agency;

import android.widget.LinearLayout;

import app.adapter2.BaseViewHolder;

import files.WithdrawSelectionBinding;

/**
 * The binding's root must be a LinearLayout, or the constructor's cast fails.
 */
public final class LedgerViewHolder extends BaseViewHolder {
    public final WithdrawSelectionBinding binding;

    public LedgerViewHolder(WithdrawSelectionBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
