/*
 * Holds one network diagnosis row's views, found once when inflate builds the row, so callers fill
 * the icon and texts through the fields instead of searching again. getView returns the root,
 * which the caller adds to its container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * One row of the network diagnosis: status dot, check label, result message and the fix link.
 */
public final class DiagnosisRowBinding implements ViewProvider {
    public final LinearLayout root;
    public final ImageView statusIcon;
    public final TextView label;
    public final TextView message;
    public final TextView fix;

    public DiagnosisRowBinding(LinearLayout root, ImageView statusIcon, TextView label, TextView message, TextView fix) {
        this.root = root;
        this.statusIcon = statusIcon;
        this.label = label;
        this.message = message;
        this.fix = fix;
    }

    /**
     * The row is not attached here because attachToRoot is false, so parent only supplies layout
     * parameters. If the layout's root is not a LinearLayout, the cast throws ClassCastException.
     */
    public static DiagnosisRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_diagnosis_row, parent, false);
        return new DiagnosisRowBinding((LinearLayout) view, view.findViewById(R.id.diagnosis_row_status),
                view.findViewById(R.id.diagnosis_row_label), view.findViewById(R.id.diagnosis_row_message),
                view.findViewById(R.id.diagnosis_row_fix));
    }

    @Override
    public View getView() {
        return root;
    }
}
