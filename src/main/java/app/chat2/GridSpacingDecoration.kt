/*
 * Item decoration for a two-column grid that turns the difference between a cell's top margin and
 * start margin into an offset on one horizontal side of single-span cells.
 */
package app.chat2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    val params = view.layoutParams as? GridLayoutManager.LayoutParams
    if (params != null) {
      val layoutManager = parent.layoutManager as? GridLayoutManager
      if (layoutManager != null && layoutManager.spanCount == 2 && params.spanSize == 1) {
        // Example: topMargin 8 and marginStart 12 give spacing -4. Only negative values are
        // applied.
        val spacing = params.topMargin - params.marginStart
        if (spacing < 0) {
          val isLeftColumn = params.spanIndex == 0
          val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
          // The left column in LTR, or the right column in RTL, takes the offset on its right
          // side. The other cells take it on the left.
          val applyRight = isLeftColumn != isRtl
          if (applyRight) {
            outRect.right = spacing
          } else {
            outRect.left = spacing
          }
        }
      }
    }
  }
}
