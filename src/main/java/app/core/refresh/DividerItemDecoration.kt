/*
 * Draws a thin line under each visible RecyclerView child except the last adapter item, inset from
 * the padded edges by start and end offsets that swap sides in right-to-left layouts.
 */
package app.core.refresh

import com.solvifen.app.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

class DividerItemDecoration(context: Context, startOffset: Float, endOffset: Float = startOffset) :
  ItemDecoration() {

  private val startOffset = startOffset
  private val endOffset = endOffset
  private val dividerPaint: Paint = Paint().apply {
    color = context.getColor(R.color.divider_color)
    strokeWidth = context.resources.getDimension(R.dimen.divider_width)
    isAntiAlias = false
  }

  override fun onDraw(canvas: Canvas, view: RecyclerView, state: State) {
    val lastPosition = (view.adapter?.itemCount ?: 0) - 1
    // Lists with fewer than two items get no divider; with five items lastPosition is 4, so items
    // 0 to 3 get one.
    if (lastPosition < 1) return
    val isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
    val left = view.paddingLeft + if (isRtl) endOffset else startOffset
    val right = (view.width - view.paddingRight - if (isRtl) startOffset else endOffset)
    if (right <= left) return
    for (i in 0 until view.childCount) {
      val child = view.getChildAt(i)
      val pos = view.getChildAdapterPosition(child)
      if (pos == RecyclerView.NO_POSITION || pos >= lastPosition) continue
      // Tracks translationY so lines move with animated items; subtracting half the stroke keeps
      // the line above the child's bottom.
      val y = child.bottom + child.translationY - dividerPaint.strokeWidth / 2f
      canvas.drawLine(left, y, right, y, dividerPaint)
    }
  }
}
