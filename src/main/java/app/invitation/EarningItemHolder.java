/*
 * RecyclerView row holder that keeps its binding and hands the binding's root, cast to
 * FrameLayout, to the base holder as the item view.
 */
package app.invitation;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import support.SqlCipherLoader;

public final class EarningItemHolder extends ViewHolder {
    public final SqlCipherLoader binding;

    public EarningItemHolder(SqlCipherLoader sqlCipherLoader) {
        super((FrameLayout) sqlCipherLoader.getRoot());
        this.binding = sqlCipherLoader;
    }
}
