/*
 * Lays out a measured child at its slot's horizontal start, centred vertically. In RTL the slot is
 * mirrored, so start 100 and size 200 in a width of 1000 give left 700.
 */
package feature.voice.bottombar

import android.view.View
import kotlin.math.roundToInt

internal class SpanLayout(
    private val rtl: Boolean,
    private val parentWidth: Int,
    private val parentHeight: Int
) : Function2<View, Slot, Unit> {
    override fun invoke(view: View, span: Slot) {
        val start = span.start
        val left = if (rtl) (parentWidth - (start + span.size).roundToInt()) else start.roundToInt()
        val top = (parentHeight - view.measuredHeight) / 2
        view.layout(left, top, view.measuredWidth + left, view.measuredHeight + top)
    }
}
