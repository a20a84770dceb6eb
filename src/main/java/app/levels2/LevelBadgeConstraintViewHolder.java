/*
 * RecyclerView holder that keeps a support.Y0_2 binding and uses its b field, cast to
 * ConstraintLayout, as the item view.
 */
package app.levels2;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LevelBadgeConstraintViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final support.Y0_2 binding;

    public LevelBadgeConstraintViewHolder(support.Y0_2 binding) {
        super((ConstraintLayout) binding.b);
        this.binding = binding;
    }
}
