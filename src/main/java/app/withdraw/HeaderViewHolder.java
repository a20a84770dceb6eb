/*
 * RecyclerView holder for a header row; the binding's root becomes the item view, and the binding
 * stays reachable for filling in the row.
 */
package app.withdraw;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.binding.HeaderBinding;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final HeaderBinding binding;

    public HeaderViewHolder(HeaderBinding bindVar) {
        super(bindVar.root);
        this.binding = bindVar;
    }
}
