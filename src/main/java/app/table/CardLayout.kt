package app.table

import app.layout.CardFrame
import app.layout.FrameBuilder
import app.layout.TableLayoutBuilder
import kotlin.jvm.internal.Ref

/**
 * The table geometry that the bid and trump windows are laid out in ([context]), and the window
 * parts they share: the countdown row and the chips of the other players' bids.
 */
class CardLayout(val context: TableLayoutBuilder) {

    /**
     * Adds the countdown row (14 high, 12 below what stands above it) and the timer bar in it,
     * which starts after the seconds label and a 10 gap, as the windows draw the digits 10 left
     * of the bar.
     */
    fun attach(header: FrameBuilder): CardFrame {
        val row = header.addFrame("timer.row", 14.0, 12.0)
        val secs = (context.options?.invoke("secs.30") as? Number)?.toDouble() ?: 0.0
        header.frames["timer"] = CardFrame(row.left + secs + 10.0, row.centerY() - 2.5, row.width - secs - 10.0, 5.0)
        return row
    }

    companion object {
        /**
         * The width of each bid chip: 4 padding, the 22 photo, 6, the name cut to [nameMax], 6 and
         * the bid or pass text, then 10 padding. [headers] holds each chip's name and value widths.
         */
        @JvmStatic
        fun chipWidths(headers: List<Pair<Double, Double>>, nameMax: Ref.DoubleRef): List<Double> =
            headers.map { (nameWidth, valueWidth) ->
                4.0 + 22.0 + 6.0 + minOf(nameWidth, nameMax.element) + 6.0 + valueWidth + 10.0
            }
    }
}
