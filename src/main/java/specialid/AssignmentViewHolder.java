/*
 * Holds a ToolbarBinding and uses its first field, cast to ConstraintLayout, as the item view.
 */
package specialid;


import androidx.recyclerview.widget.RecyclerView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dispatch4.ToolbarBinding;

public final class AssignmentViewHolder extends RecyclerView.ViewHolder {
    public final ToolbarBinding binding;

    public AssignmentViewHolder(ToolbarBinding binding) {
        super((ConstraintLayout) binding.first);
        this.binding = binding;
    }
}
