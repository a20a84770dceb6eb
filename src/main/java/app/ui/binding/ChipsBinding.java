/*
 * Wraps one sign-in row by looking up its icon, label, value and status inside the given row view.
 * Because the lookups are scoped this way, rows that reuse the same child ids each bind their own
 * children.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * One row of the account security screen (item_account_security_row): icon, label, the bound
 * value and its status.
 */
public final class ChipsBinding implements ViewProvider {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView label;
    public final TextView value;
    public final TextView status;

    public ChipsBinding(LinearLayout root, ImageView icon, TextView label, TextView value, TextView status) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.value = value;
        this.status = status;
    }

    /**
     * No lookup is checked, so a missing child leaves its field null. A null view throws
     * NullPointerException at the first lookup. The cast throws if the row root is not a
     * LinearLayout.
     */
    public static ChipsBinding bind(View view) {
        return new ChipsBinding((LinearLayout) view, view.findViewById(R.id.account_row_icon),
                view.findViewById(R.id.account_row_label), view.findViewById(R.id.account_row_value),
                view.findViewById(R.id.account_row_status));
    }

    /**
     * Returns the row root for ViewProvider callers.
     */
    @Override
    public View getView() {
        return root;
    }
}
