/*
 * Places seat views inside a list of horizontal LinearLayout rows from a SeatGridSpec whose
 * coordinates are in dp. layoutSeats walks every row layout in order. Rows the spec lacks collapse
 * to zero height, and the rest get a pixel height and top margin. Each seat view then gets a fixed
 * width, height and start margin that put it at its cell's x. measureSeatsHeight reports where the
 * first row's 28dp offset begins.
 */
package app.voice.seat

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import app.ui.animation2.OnLayoutChangeDispatcher
import app.voice.room.SeatLayoutTask

import com.solvifen.app.feature.voice.VoiceSeatView

import kotlin.math.roundToInt

class SeatGridLayout(val seatLayouts: ArrayList<LinearLayout>, val viewHost: SeatLayoutTask) {
    var columnCount: Int = 0
    var rowCount: Int = 0
    var selectedSeatId: Long? = null
    var seatPlan: SeatGridSpec? = null

    /**
     * Null when the list is empty or the first row's parent is not a View; headerView is then null
     * too.
     */
    val containerView: View? = seatLayouts.firstOrNull()?.parent as? View
    val headerView: View? = containerView?.findViewById<View>(2131363571)

    init {
        containerView?.addOnLayoutChangeListener(OnLayoutChangeDispatcher(this, 13))
    }

    fun layoutSeats(spec: SeatGridSpec, seatsForRow: (Int) -> List<VoiceSeatView>) {
        val density = seatLayouts.first().resources.displayMetrics.density
        seatLayouts.forEachIndexed { rowIndex, layout ->
            val rows = spec.rows
            val row = rows.getOrNull(rowIndex)
            if (row == null) {
                applyRowLayout(layout, 0, 0)
            } else {
                val top = row.top
                // The first row sits 28dp below the top; later rows are offset from the previous row's bottom.
                val topMargin = if (rowIndex == 0) {
                    ((28.0f + top) * density).roundToInt()
                } else {
                    (top * density).roundToInt() -
                        ((rows[rowIndex - 1].top + rows[rowIndex - 1].height) * density).roundToInt()
                }
                // Height is the rounded bottom minus the rounded top, so row edges meet exactly:
                // top 10.3 and height 20.3 at density 1.5 give 46 - 15 = 31px, where rounding
                // 30.45 alone would give 30.
                applyRowLayout(layout, ((row.height + top) * density).roundToInt() - (top * density).roundToInt(), topMargin)
                val seatViews = seatsForRow(rowIndex)
                // previousEnd is the right edge in px of the last placed view. With weight and end
                // margin zeroed, marginStart = left - previousEnd lands each view at its own x.
                // For example, cells at x 10 and 80 with width 60 at density 2 both get a margin
                // of 20.
                var previousEnd = 0
                row.cells.forEachIndexed { cellIndex, cell ->
                    val view = seatViews.getOrNull(cellIndex)
                    // A cell with no view is skipped and previousEnd stays put, so the next view's
                    // margin absorbs the gap.
                    if (view != null) {
                        val left = (cell.frame.x * density).roundToInt()
                        val frame = cell.frame
                        val width = ((frame.x + frame.width) * density).roundToInt() - left
                        val height = ((frame.height + frame.y) * density).roundToInt() - (frame.y * density).roundToInt()
                        val params = view.layoutParams as LinearLayout.LayoutParams
                        val marginStart = left - previousEnd
                        // Params are reassigned only on a change, since setting layoutParams
                        // requests a new layout.
                        if (params.width != width || params.height != height || params.weight != 0.0f ||
                            params.marginStart != marginStart || params.marginEnd != 0
                        ) {
                            params.width = width
                            params.height = height
                            params.weight = 0.0f
                            params.marginStart = marginStart
                            params.marginEnd = 0
                            view.layoutParams = params
                        }
                        view.applySpec(cell)
                        previousEnd = left + width
                    }
                }
            }
        }
    }

    /**
     * Adds 28dp in px to the header's bottom. A header of zero height, as before it is laid out,
     * is replaced by the sum of two dimension resources.
     */
    fun measureSeatsHeight(): Float {
        val resources = (containerView ?: seatLayouts.first()).resources
        val header = headerView?.takeIf { it.height > 0 }
        val headerBottom = if (header != null) {
            header.bottom.toFloat()
        } else {
            resources.getDimension(2131166414) + resources.getDimension(2131166405)
        }
        return resources.displayMetrics.density * 28.0f + headerBottom
    }

    companion object {
        @JvmStatic
        fun applyRowLayout(layout: LinearLayout, targetHeight: Int, targetTopMargin: Int) {
            if (layout.paddingLeft != 0 || layout.paddingRight != 0) {
                layout.setPadding(0, layout.paddingTop, 0, layout.paddingBottom)
            }
            val params = layout.layoutParams as ViewGroup.MarginLayoutParams
            // Returns early when nothing differs, so an unchanged row does not request layout
            // again.
            if (params.height == targetHeight && params.topMargin == targetTopMargin && params.width == 0) {
                return
            }
            params.width = 0
            params.height = targetHeight
            params.topMargin = targetTopMargin
            layout.layoutParams = params
        }
    }
}
