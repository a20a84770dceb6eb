package app.logtable

import androidx.recyclerview.widget.RecyclerView

/**
 * A log table's content: its adapter, its column headers and the text shown when it is empty.
 */
class AdapterBinding(
    val adapter: RecyclerView.Adapter<*>,
    val columns: LogTableColumns,
    val emptyStringRes: Int
)
