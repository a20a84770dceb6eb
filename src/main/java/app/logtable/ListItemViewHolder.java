package app.logtable;

import H1.z0_2;

import android.view.View;

/**
 * Holds a list item view with no extra state.
 */
public final class ListItemViewHolder extends z0_2 {

    public ListItemViewHolder(View view) {
        super(view);
    }
}
