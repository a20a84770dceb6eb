/*
 * Tells DiffUtil how picker list rows relate: RowState rows match by user id, HeaderItem rows by
 * section, and any other pair by class alone, while content sameness is plain equals. So two
 * EmptyItems of different kinds count as one item whose content changed.
 */
package app.friendpicker;

import androidx.recyclerview.widget.DiffUtil;

public final class ListItemDiffCallback extends DiffUtil.ItemCallback {
    public static final ListItemDiffCallback INSTANCE = new ListItemDiffCallback();

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        return ((ListItem) obj).equals(obj2);
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        ListItem item1 = (ListItem) obj;
        ListItem item2 = (ListItem) obj2;
        if (item1 instanceof RowState && (item2 instanceof RowState)) {
            return ((RowState) item1).getUser().getUserId() == ((RowState) item2).getUser().getUserId();
        }
        if (item1 instanceof HeaderItem && (item2 instanceof HeaderItem)) {
            return ((HeaderItem) item1).section == ((HeaderItem) item2).section;
        }
        return item1.getClass() == item2.getClass();
    }
}
