/*
 * Splits spacing between the columns of a grid so each column loses about the same width, mirrors
 * left and right in RTL, and adds spacing above every row but the first.
 */
package app.core.refresh

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

class GridSpacingItemDecoration(
  private val spanCount: Int,
  private val spacing: Int
) : ItemDecoration() {

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
    val position = parent.getChildAdapterPosition(view)
    if (position == RecyclerView.NO_POSITION) return
    val column = position % spanCount
    val leftOffset = spacing * column / spanCount
    // With spanCount 3 and spacing 30, the columns get left/right 0/20, 10/10 and 20/0.
    val rightOffset = spacing - spacing * (column + 1) / spanCount
    val isRtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
    outRect.left = if (isRtl) rightOffset else leftOffset
    outRect.right = if (isRtl) leftOffset else rightOffset
    if (position >= spanCount) outRect.top = spacing
  }
}
