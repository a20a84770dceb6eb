/*
 * RecyclerView holder that adds nothing beyond wrapping the given item view.
 */
package app.logtable;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.view.View;

public final class ListItemViewHolder extends ViewHolder {

    public ListItemViewHolder(View view) {
        super(view);
    }
}
