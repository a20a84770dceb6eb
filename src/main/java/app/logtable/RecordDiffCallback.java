/*
 * Lets a RecyclerView diff match LogRow items: rows with the same id count as the same item, and
 * they are unchanged only when equals holds.
 */
package app.logtable;

public final class RecordDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback {
    /**
     * Holds no state, so one shared instance serves every list.
     */
    public static final RecordDiffCallback INSTANCE = new RecordDiffCallback();

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Both casts throw ClassCastException if the list holds anything but LogRow.
        LogRow oldRecord = (LogRow) oldItem;
        LogRow newRecord = (LogRow) newItem;
        return oldRecord.equals(newRecord);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        LogRow oldRecord = (LogRow) oldItem;
        LogRow newRecord = (LogRow) newItem;
        return oldRecord.getId() == newRecord.getId();
    }
}
