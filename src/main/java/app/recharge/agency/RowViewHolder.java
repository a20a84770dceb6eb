package app.recharge.agency;

import android.widget.LinearLayout;

import app.adapter2.BaseViewHolder;

import support.SqlCipherLoader;

/**
 * The binding's root must be a LinearLayout, or the constructor's cast fails.
 */
public final class RowViewHolder extends BaseViewHolder {
    public final SqlCipherLoader binding;

    public RowViewHolder(SqlCipherLoader sqlCipherLoader) {
        super((LinearLayout) sqlCipherLoader.root);
        this.binding = sqlCipherLoader;
    }
}
