package app.chat2

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Picks span widths per kind: kind 0 uses a two-column grid, every other kind a three-column one.
 */
class SpanSizeLookup(
    val source: Any,
    val kind: Int
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return when (kind) {
            0 -> {
                val holder = source as RoomsPageState
                val f = holder.concatAdapter.getItemViewType(position)
                // without a header only type 0 takes a single span; with one, all but the listed types do
                val single = if (holder.headerAdapter == null) f == 0
                else f != 1001 && f != 1002 && f != 1003 && f != 1005
                // Single-span items take half the row; others fill both columns.
                if (single) 1 else 2
            }
            else -> {
                val adapter = (source as CountryPickerDialogFragment).adapter
                // Only view type 2 is one column wide; every other type spans the full three.
                if (adapter.getItemViewType(position) == 2) 1 else 3
            }
        }
    }
}
