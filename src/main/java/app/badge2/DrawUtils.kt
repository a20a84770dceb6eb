/*
 * Text-drawing helpers that use Paint font metrics for vertical placement and build TextPaint
 * objects with typefaces taken from TypefaceCache.
 */
package app.badge2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils

object DrawUtils {
    @JvmStatic
    fun baselineInBox(paint: Paint, top: Float, height: Float): Float {
        val fm = paint.fontMetrics
        val textHeight = fm.descent - fm.ascent
        // Centers the ascent-to-descent span in the box: with top 0, height 40, ascent -20 and
        // descent 4, the text height is 24 and the baseline lands at 8 + 20 = 28.
        return (height - textHeight) / 2f + top - fm.ascent
    }

    @JvmStatic
    fun centeredBaseline(paint: Paint, centerY: Float): Float {
        val fm = paint.fontMetrics
        // Puts the midpoint of ascent and descent on centerY; with ascent -20 and descent 4 the
        // baseline is centerY + 8.
        return centerY - (fm.ascent + fm.descent) / 2f
    }

    @JvmStatic
    fun createTextPaint(weight: Int, textSize: Float, textColor: Int): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
            typeface = TypefaceCache.getTypeface(weight, false)
            this.textSize = textSize
            color = textColor
        }
    }

    @JvmStatic
    fun drawTextCentered(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint) {
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(text, x, y, paint)
        // Resetting to LEFT keeps a shared paint from staying centered for later draws;
        // drawTextRight does the same.
        paint.textAlign = Paint.Align.LEFT
    }

    @JvmStatic
    fun drawTextLeft(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint) {
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(text, x, y, paint)
    }

    @JvmStatic
    fun drawTextRight(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint) {
        paint.textAlign = Paint.Align.RIGHT
        canvas.drawText(text, x, y, paint)
        paint.textAlign = Paint.Align.LEFT
    }

    @JvmStatic
    fun ellipsize(text: String, paint: TextPaint, maxWidth: Float): String {
        // Text that already fits is returned as is, without calling TextUtils.
        if (paint.measureText(text) <= maxWidth) return text
        return TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString()
    }

    @JvmStatic
    fun textHeight(paint: TextPaint): Float {
        val fm = paint.fontMetrics
        return fm.descent - fm.ascent
    }

    @JvmStatic
    fun withRtlMark(text: String): String = "\u200F$text"
}
