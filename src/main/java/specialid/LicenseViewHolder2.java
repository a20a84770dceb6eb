package specialid;


import androidx.recyclerview.widget.RecyclerView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dispatch4.ToolbarBinding;

/**
 * Holder whose item view is the binding root, which must be a ConstraintLayout.
 */
public final class LicenseViewHolder2 extends RecyclerView.ViewHolder {
    public final ToolbarBinding binding;

    public LicenseViewHolder2(ToolbarBinding binding) {
        super((ConstraintLayout) binding.first);
        this.binding = binding;
    }
}
