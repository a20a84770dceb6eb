package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing between the rows of a vertical list; kind 5 puts [spacing] px below every row but the last. */
class ItemSpacingDecoration(val spacing: Int, val kind: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = state.itemCount - 1
        outRect.bottom = if (position != RecyclerView.NO_POSITION && position < last) spacing else 0
    }
}
