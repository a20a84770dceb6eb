package app.withdraw;

import android.widget.LinearLayout;

import files.WithdrawSelectionBinding;
import recycler.BaseViewHolder;

public final class LinearViewHolder extends BaseViewHolder {
    public final WithdrawSelectionBinding binding;

    public LinearViewHolder(WithdrawSelectionBinding bindVar) {
        super((LinearLayout) bindVar.root);
        this.binding = bindVar;
    }
}
