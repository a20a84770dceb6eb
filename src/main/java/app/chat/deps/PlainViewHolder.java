/*
 * RecyclerView holder for any View; view and itemView refer to the same object.
 */
package app.chat.deps;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.view.View;

public final class PlainViewHolder extends ViewHolder {
    public final View view;

    public PlainViewHolder(View view) {
        super(view);
        this.view = view;
    }
}
