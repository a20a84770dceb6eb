package app.cards2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import kotlin.math.ceil

/**
 * StaticLayout wrapper for cards.  Measures text at a given width and draws
 * it centred (horizontally) within a box.
 */
class CardTextLayout @JvmOverloads constructor(
    val style: CardTextStyle,
    color: Long,
    val align: Layout.Alignment = Layout.Alignment.ALIGN_CENTER,
) {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = this@CardTextLayout.style.size
        typeface = TextStyles.typefaceFor(this@CardTextLayout.style.weight)
        setColor(color.toInt())
    }

    var text: CharSequence = ""
    var width = 0f
    var layout: StaticLayout? = null

    /**
     * (Re-)measure the text for the given width.  Must be called before draw.
     * Returns the number of lines the text wraps to.
     */
    fun measureLines(text: CharSequence, width: Float): Int {
        // Same text and width reuse the built layout; comparison uses CharSequence equality, so a
        // mutable text changed in place is not re-measured.
        if (text == this.text && width == this.width && layout != null) {
            return layout?.lineCount ?: 1
        }
        this.text = text
        this.width = width

        // Width under 1 is clamped so StaticLayout never gets a zero or negative width; this.width
        // keeps the raw value.
        val safe = if (width < 1f) 1f else width
        val fm = paint.fontMetrics
        val fontHeight = fm.descent - fm.ascent
        // Extra spacing added between lines so each line advances by style.line; a line height
        // smaller than the font gives a negative value and overlapping lines.
        val lineSpacing = style.line - fontHeight

        val sl: StaticLayout = StaticLayout.Builder
            .obtain(text, 0, text.length, paint, ceil(safe).toInt())
            .setAlignment(align)
            .setTextDirection(TextDirectionHeuristics.ANYRTL_LTR)
            .setIncludePad(false)
            .setLineSpacing(lineSpacing, 1f)
            .build()

        layout = sl
        return sl.lineCount
    }

    /**
     * Draw the previously-measured layout centred horizontally within [boxWidth]
     * at offset ([boxX], [boxY]).
     */
    fun drawLayout(canvas: Canvas, boxX: Float, boxY: Float, boxWidth: Float) {
        val sl = layout ?: return

        // Centre the text block horizontally, then vertically within its line.
        val fm = paint.fontMetrics
        val textHeight = fm.descent - fm.ascent
        // Half the spare line height shifts the first line down so glyphs sit centred in the
        // style's line box, matching the spacing set when measuring.
        val lineExtra = (style.line - textHeight) / 2f

        // Centres on the measured width, not on the laid-out text width; with centred alignment
        // the text is already centred inside that width.
        val sx = boxX + (boxWidth - width) / 2f
        val sy = boxY + lineExtra

        val save = canvas.save()
        canvas.translate(sx, sy)
        sl.draw(canvas)
        canvas.restoreToCount(save)
    }
}
