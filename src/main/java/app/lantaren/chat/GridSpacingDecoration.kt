/*
 * Supplies RecyclerView item offsets, where spacing is the gap in pixels and mode picks the
 * layout: modes 0 to 4, with any other value falling to the last branch. Offsets are worked out
 * per child from its adapter position, view type or span index. In modes 2 to 4 the parent's
 * layout direction decides which side gets the gap.
 */
package app.lantaren.chat

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Item offsets for several list layouts, selected by [mode]. */
class GridSpacingDecoration(
    private val spacing: Int,
    private val mode: Int,  // selects the offset layout
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        when (mode) {
            0 -> {
                // Position 0 and NO_POSITION (-1) both fail this test, so only later items get a
                // top gap.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = spacing
                }
            }
            1 -> {
                // 3-column grid: distributed left/right/top offsets
                val pos = parent.getChildAdapterPosition(view)
                if (pos == RecyclerView.NO_POSITION) return
                // The column comes from the position, so each item is taken to fill one span. With
                // spacing 30, column 0 gets left 0 and right 20, column 1 gets 10 and 10, and
                // column 2 gets 20 and 0. Each item gives up 20 px, and neighbours end up 30 px
                // apart.
                val column = pos % 3
                outRect.left = (column * spacing) / 3
                outRect.right = spacing - ((column + 1) * spacing) / 3
                outRect.top = if (pos < 3) 0 else spacing
            }
            // Modes 2 and 3 behave the same: a gap on the leading side of each item after the
            // first, which is the right side under RTL.
            2 -> {
                if (parent.getChildAdapterPosition(view) > 0) {
                    if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        outRect.right = spacing
                    } else {
                        outRect.left = spacing
                    }
                }
            }
            3 -> {
                if (parent.getChildAdapterPosition(view) > 0) {
                    if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        outRect.right = spacing
                    } else {
                        outRect.left = spacing
                    }
                }
            }
            4 -> {
                // Items of view type 2: horizontal offsets distributed by spanIndex
                val vh = parent.getChildViewHolder(view)
                if (vh != null && vh.itemViewType == 2) {
                    // Needs a GridLayoutManager for this cast. The span index gives the column,
                    // with the same three-column split as mode 1, mirrored under RTL.
                    val lp = view.layoutParams as GridLayoutManager.LayoutParams
                    val span = lp.spanIndex
                    val start = (span * spacing) / 3
                    val end = spacing - ((span + 1) * spacing) / 3
                    if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        outRect.left = end
                        outRect.right = start
                    } else {
                        outRect.left = start
                        outRect.right = end
                    }
                    outRect.bottom = spacing
                }
            }
            else -> {
                // A bottom gap on each item plus a top gap on the first gives equal spacing that
                // includes the top edge.
                val pos = parent.getChildAdapterPosition(view)
                if (pos != RecyclerView.NO_POSITION) {
                    outRect.bottom = spacing
                    if (pos == 0) outRect.top = spacing
                }
            }
        }
    }
}
