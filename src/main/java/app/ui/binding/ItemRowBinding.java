package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvifen.app.R;

/**
 * A row's views held together: its root, its icon and its label, with the kind of row they make.
 * Callers cast each view to the type their layout gives it.
 */
public final class ItemRowBinding {
    public final Object root;
    public final Object icon;
    public final Object label;
    public final int kind;

    public ItemRowBinding(Object root, Object icon, Object label, int kind) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.kind = kind;
    }

    /** A note line of the transfer sheet (res/layout/item_hc_sheet_line.xml), added to {@code parent}; its text is the label. */
    public static ItemRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        TextView line = (TextView) inflater.inflate(R.layout.item_hc_sheet_line, parent, false);
        parent.addView(line);
        return new ItemRowBinding(line, null, line, 0);
    }

    public TextView getDialogErrorOverlayText() {
        return (TextView) label;
    }
}
