package app.audience;

import H1.z0_2;

import android.view.View;

/**
 * Plain view holder with no extra state.
 */
public final class RecyclerItemHolder extends z0_2 {
    public RecyclerItemHolder(View view) {
        super(view);
    }
}
