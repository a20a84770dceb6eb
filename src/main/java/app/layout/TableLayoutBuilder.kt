/*
 * Builds ordered maps of named frames for two panels from SeatLayout metrics. One is a full-width
 * sheet with a grab bar, a header, tabs and rows. The other is a window with a title, a subtitle,
 * a right-to-left row of cards and a close button. Frames inside each panel come from a
 * FrameBuilder with 16 side padding. In compact mode the window is lifted so it ends above
 * metrics.bottomY.
 */
package app.layout

import app.cards2.TextStyles2
import app.ui.window.AgencyRowBinder

class TableLayoutBuilder(
    val metrics: SeatLayout,
    val compact: Boolean,
    val options: Function1<Any?, Any?>?,
) {
    // Если окно не помещается над нижней границей, поднимает его вверх.
    // The bottom boundary is the top of the player's hand (the layout's bottomY), so the hand stays in view.
    fun fitCardWidth(start: Double, size: Double): Double {
        // footerY comes out equal to metrics.bottomY.
        val footerY = metrics.bottomY - 0.0 * metrics.unit
        if (!compact || start + size <= footerY) return start
        val fit = footerY - size
        // With unit 1, bottomY 700, start 600 and size 200, the window overflows, so it returns
        // 500. A lift that would leave less than 4 units above it goes to fallbackWidth.
        return if (fit >= 4.0 * metrics.unit) fit else fallbackWidth(start, size)
    }

    /**
     * Uses the full screen height as the limit. An overflowing window gets the larger of 4 units
     * and half of the leftover, so size 700 on height 600 yields 4 units.
     */
    fun fallbackWidth(start: Double, size: Double): Double {
        val height = 4.0 * metrics.unit
        val footerY = metrics.height - 0.0 * metrics.unit
        if (!compact || start + size <= footerY) return start
        return maxOf(height, (footerY - size) / 2.0)
    }

    fun fullscreenFrame(): CardFrame = CardFrame(0.0, 0.0, metrics.width, metrics.height)

    fun cardsFrame(start: Double, size: Double): CardFrame {
        val width = metrics.unit * size
        // Insets the card column by size units on each side. Its height is start plus 34: 18 on
        // top and 16 below.
        return CardFrame(metrics.marginX + width, 0.0, metrics.cardWidth - 2 * width, 18.0 + start + 16.0)
    }

    /**
     * Runs from top down to the screen's bottom edge.
     */
    fun sheetFrame(top: Double): CardFrame = CardFrame(metrics.marginX, top, metrics.cardWidth, metrics.height - top)

    fun buildSheetLayout(count: Int, tall: Set<Int>): LinkedHashMap<String, CardFrame> =
        LinkedHashMap<String, CardFrame>().apply {
            val sheet = sheetFrame(44.0 * metrics.unit)
            val builder = listCursor(sheet)
            builder.addFrame("grab", 4.0, width = 40.0)
            // The header frame is passed on, so the close button sits at its top-left.
            addCloseButton(builder, builder.addFrame("header", 30.0, gap = 12.0))
            builder.addFrame("tabs", 30.0, gap = 10.0)
            // A 12 gap before the rows. The rows then stack with no gap between them.
            builder.cursorY += 12.0
            for (i in 0 until count) {
                // A row is 53 tall, or 69 if its index is in tall.
                builder.addFrame("row.$i", 53.0 + if (i in tall) 16.0 else 0.0)
            }
            // The map order is scrim, sheet, then the inner frames in the order they were added.
            put("scrim", fullscreenFrame())
            put("sheet", sheet)
            putAll(builder.frames)
        }

    fun buildHandLayout(widths: ArrayList<Double>): LinkedHashMap<String, CardFrame> =
        LinkedHashMap<String, CardFrame>().apply {
            val cardHeight = AgencyRowBinder.snapSize(58f * SeatLayout.scale)
            // Card height plus 52 of fixed padding and text space.
            val handBlock = cardHeight + 6.0 + 20.0 + 6.0 + 20.0
            val titleBlock = (TextStyles2.uiExtraBold18Line24.line + 4f).toDouble()
            val headerBlock = TextStyles2.uiRegular12Point5Line18Point75.line + titleBlock
            // The height passed in matches the stack added below: 4 plus the title line, plus the
            // sub line, the 14 gaps, the hand block and the 40 button.
            val cardsArea = cardsFrame(headerBlock + 14.0 + handBlock + 14.0 + 40.0, 14.0)
            // cardsArea has top 0, so moving it by the fitted y sets its top to that y.
            val sheet = cardsArea.moved(fitCardWidth(92.0 * metrics.unit, cardsArea.height))
            val builder = headerCursor(sheet)
            builder.addFrame("title", TextStyles2.uiExtraBold18Line24.line.toDouble())
            builder.addFrame("sub", TextStyles2.uiRegular12Point5Line18Point75.line.toDouble(), gap = 4.0)
            val stage = builder.addFrame("cards", handBlock, gap = 14.0)
            // Each slot is at least 58 wide, or else the width plus 25.
            val entries = widths.map { maxOf(58.0, 25.0 + it) }
            val span = entries.sum()
            // Half of the spare width per slot; it goes negative when the slots overflow. An empty
            // list adds no card frames.
            val slack = (stage.width - span) / (entries.size * 2)
            var x = stage.right
            for ((i, span) in entries.withIndex()) {
                // Each 58-wide card is centered in its slot, with index 0 rightmost. For width 300
                // and slots of 100 and 100, slack is 25 and card 0 starts at right minus 104.
                // Writing to frames directly leaves cursorY unchanged.
                builder.frames["card.$i"] = CardFrame(x - slack - span / 2.0 - 29.0, stage.top, 58.0, cardHeight)
                x -= span + slack * 2.0
            }
            builder.addFrame("button.close", 40.0, gap = 14.0)
            put("scrim", fullscreenFrame())
            put("window", sheet)
            putAll(builder.frames)
        }

    companion object {
        fun addCloseButton(builder: FrameBuilder, frame: CardFrame) {
            val button = CardFrame(frame.left, frame.top, 30.0, 30.0)
            builder.frames["button.close"] = button
            // The 44x44 touch area shares the button's center and extends 7 past it on each side.
            builder.frames["button.close.touch"] = button.resizedAroundCenter(44.0, 44.0)
        }

        /**
         * Header panels start 18 below the card's top, list panels 10 below. Both use 16 padding
         * on each side.
         */
        fun headerCursor(card: CardFrame): FrameBuilder =
            FrameBuilder(card.left + 16.0, card.top + 18.0, card.width - 32.0)

        fun listCursor(card: CardFrame): FrameBuilder =
            FrameBuilder(card.left + 16.0, card.top + 10.0, card.width - 32.0)

        /**
         * Any kind not listed gives 0.
         */
        fun iconSize(kind: String): Double = when (kind) {
            "check" -> 22.0
            "dot" -> 10.0
            "chair", "users" -> 16.0
            "error" -> 20.0
            else -> 0.0
        }
    }
}
