/*
 * Row holder that keeps a SqlCipherLoader binding; getRoot() must return a LinearLayout, which
 * becomes the item view, or the cast fails.
 */
package app.recharge.agency;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;


import support.SqlCipherLoader;

public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final SqlCipherLoader binding;

    public RowViewHolder(SqlCipherLoader sqlCipherLoader) {
        super((LinearLayout) sqlCipherLoader.getRoot());
        this.binding = sqlCipherLoader;
    }
}
