package app.vip.center;

import app.ui.binding.ChipsBinding;

/**
 * Holds the bound chip views; the owner receives this row's actions.
 */
public final class VipViewHolder
extends H1.z_2 {
    public final ActionCallback owner;
    public final ChipsBinding binding;

    public VipViewHolder(ActionCallback owner, ChipsBinding binding) {
        this.owner = owner;
        // The binding root becomes the view the adapter recycles.
        super(binding.root);
        this.binding = binding;
    }
}
