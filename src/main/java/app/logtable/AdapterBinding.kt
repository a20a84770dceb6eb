package app.logtable

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds an adapter together with an item spec and a position.
 */
class AdapterBinding(
    val adapter: RecyclerView.Adapter<*>,
    val itemSpec: AgencyResolveContinuation,
    val position: Int
)
