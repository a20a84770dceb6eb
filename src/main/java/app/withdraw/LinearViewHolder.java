package app.withdraw;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import files.WithdrawSelectionBinding;

/**
 * RecyclerView holder for a withdraw selection row. The binding's root is cast to LinearLayout, so
 * a root of any other view type fails with ClassCastException when the holder is built.
 */
public final class LinearViewHolder extends RecyclerView.ViewHolder {
    public final WithdrawSelectionBinding binding;

    public LinearViewHolder(WithdrawSelectionBinding bindVar) {
        super((LinearLayout) bindVar.root);
        this.binding = bindVar;
    }
}
