/*
 * Plain RecyclerView view holder that only wraps the given item view, adding no fields or binding.
 */
package app.audience;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.view.View;

public final class RecyclerItemHolder extends ViewHolder {
    public RecyclerItemHolder(View view) {
        super(view);
    }
}
