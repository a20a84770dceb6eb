/*
 * Row holder that keeps a WithdrawSelectionBinding; the binding's root must be a LinearLayout,
 * which becomes the item view.
 */
package app.recharge.agency;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;


import files.WithdrawSelectionBinding;

public final class LedgerViewHolder extends RecyclerView.ViewHolder {
    public final WithdrawSelectionBinding binding;

    public LedgerViewHolder(WithdrawSelectionBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
