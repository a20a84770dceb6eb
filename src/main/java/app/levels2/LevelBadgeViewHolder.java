/*
 * RecyclerView holder that keeps an Ub.c_2 binding and uses its b field, cast to FrameLayout, as
 * the item view.
 */
package app.levels2;

import android.widget.FrameLayout;

public final class LevelBadgeViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final Ub.c_2 binding;

    public LevelBadgeViewHolder(Ub.c_2 binding) {
        super((FrameLayout) binding.b);
        this.binding = binding;
    }
}
