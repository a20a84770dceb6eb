/*
 * RecyclerView row holder whose item view is the binding's root. It keeps references to the
 * binding and to the FramesAdapter that created it.
 */
package app.vip.center;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.binding.ChipsBinding;

public final class VipViewHolder
extends RecyclerView.ViewHolder {
    public final FramesAdapter owner;
    public final ChipsBinding binding;

    public VipViewHolder(FramesAdapter owner, ChipsBinding binding) {
        super(binding.root);
        this.owner = owner;
        this.binding = binding;
    }
}
