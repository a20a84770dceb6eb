package app.invitation;

import android.widget.FrameLayout;

import H1.z0_2;
import support.SqlCipherLoader;

public final class EarningItemHolder extends z0_2 {
    public final SqlCipherLoader binding;

    /**
     * The binding root must be a FrameLayout or the cast fails.
     */
    public EarningItemHolder(SqlCipherLoader sqlCipherLoader) {
        super((FrameLayout) sqlCipherLoader.root);
        this.binding = sqlCipherLoader;
    }
}
