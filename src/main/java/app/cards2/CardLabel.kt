/*
 * Holds one line of text with its own TextPaint built from a CardTextStyle, lays it out with
 * StaticLayout, and draws it centred in a box. setText must run before drawText, which draws
 * nothing while no layout exists. setText skips rebuilding when the text and width are unchanged.
 */
package app.cards2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import kotlin.math.ceil

/**
 * Single-line label, ellipsized at the end and drawn centred in a box.
 */
class CardLabel(val style: CardTextStyle, color: Long) {

    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = this@CardLabel.style.size
        typeface = TextStyles.typefaceFor(this@CardLabel.style.weight)
        // The Long's low 32 bits are used as an ARGB colour.
        setColor(color.toInt())
        if (this@CardLabel.style.family == "num")
            // Tabular figures give every digit the same advance width.
            fontFeatureSettings = "tnum"
        if (this@CardLabel.style.tracking != 0f)
            // Android reads letterSpacing in ems, and tracking is passed through unchanged.
            letterSpacing = this@CardLabel.style.tracking
    }

    var text: CharSequence = ""
    var width = 0f
    var layout: StaticLayout? = null

    /**
     * Width of the single, possibly ellipsized, line; it is 0 when there is no layout or no lines.
     */
    val textWidth: Float get() = layout?.run {
        if (lineCount > 0) getLineWidth(0) else 0f
    } ?: 0f

    fun setText(text: CharSequence, width: Float) {
        if (text == this.text && width == this.width && layout != null) return
        this.text = text
        this.width = width
        // StaticLayout needs a positive width, so widths below 1 are laid out at 1, and ceil
        // rounds fractional widths up, e.g. 120.3 to 121.
        val safeWidth = if (width < 1f) 1f else width
        val sl = StaticLayout.Builder
            .obtain(text, 0, text.length, paint, ceil(safeWidth).toInt())
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setTextDirection(TextDirectionHeuristics.ANYRTL_LTR)
            .setIncludePad(false)
            .setMaxLines(1)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()
        layout = sl
    }

    fun setColor(color: Long) {
        paint.setColor(color.toInt())
    }

    fun drawText(canvas: Canvas, boxX: Float, boxY: Float, boxW: Float, boxH: Float) {
        val sl = layout ?: return
        // Centring uses the stored layout width rather than the text's own width; the layout
        // centres text inside that width, so box 200 and width 120 give an x offset of boxX + 40.
        val sx = boxX + (boxW - width) / 2f
        // The text is centred vertically on the layout's height, which carries no extra font
        // padding because includePad is false.
        val sy = boxY + (boxH - sl.height) / 2f
        val save = canvas.save()
        canvas.translate(sx, sy)
        sl.draw(canvas)
        canvas.restoreToCount(save)
    }

    companion object {
        /** Shared by all labels. */
        @JvmField
        val layoutCache = HashMap<Any, Any>()

        /** Draws [label] in a box whose height is the style's line height. */
        @JvmStatic
        fun drawLabel(label: CardLabel, canvas: Canvas, x: Float, y: Float, boxW: Float) {
            // The box height comes from the style's line height.
            label.drawText(canvas, x, y, boxW, label.style.line)
        }
    }
}
