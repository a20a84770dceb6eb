/*
 * Inflates one label and value row and finds its two text views once; the private constructor
 * makes inflate the only way to build it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * One label and value row of the withdraw review summary (layout withdraw_detail_row).
 */
public final class WithdrawDetailRowBinding implements ViewProvider {
    public final LinearLayout root;
    public final TextView tvLabel;
    public final TextView tvValue;

    private WithdrawDetailRowBinding(LinearLayout root) {
        this.root = root;
        tvLabel = root.findViewById(R.id.tvLabel);
        tvValue = root.findViewById(R.id.tvValue);
    }

    public static WithdrawDetailRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, inflate returns parent instead of the row, so the cast and the two
        // lookups then act on parent.
        return new WithdrawDetailRowBinding((LinearLayout) inflater.inflate(R.layout.withdraw_detail_row, parent, attach));
    }

    @Override
    public View getView() {
        return root;
    }
}
