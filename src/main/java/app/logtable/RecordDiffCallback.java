package app.logtable;

public final class RecordDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {
    public static final RecordDiffCallback INSTANCE = new RecordDiffCallback();

    /**
     * Content check: equal when the content of both records is equal.
     */
    @Override
    public final boolean b(Object oldItem, Object newItem) {
        ListItem oldRecord = (ListItem) oldItem;
        ListItem newRecord = (ListItem) newItem;
        return ListItem.content(oldRecord).equals(ListItem.content(newRecord));
    }

    /**
     * Identity check compares record ids only.
     */
    @Override
    public final boolean d(Object oldItem, Object newItem) {
        ListItem oldRecord = (ListItem) oldItem;
        ListItem newRecord = (ListItem) newItem;
        return oldRecord.id == newRecord.id;
    }
}
