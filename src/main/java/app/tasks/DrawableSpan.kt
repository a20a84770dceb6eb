/*
 * Draws a drawable inline in text as a replacement span. Its width comes from the drawable's
 * bounds, and it is centred on the midpoint between the font's ascent and descent.
 */
package app.tasks

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Drawable'ı metin satırı içinde, satırın yazı ortasına göre dikey ortalanmış olarak çizer.
 * Genişlik olarak drawable sınırlarının sağ kenarını kullanır.
 */
class DrawableSpan(val drawable: Drawable) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val fm = paint.fontMetricsInt
        // Ascent is negative, so this is the visual middle of the glyphs. With y=100, ascent=-40
        // and descent=10 the centre is 85, and a 20px-tall drawable starts at 75.
        val centerY = y + (fm.descent + fm.ascent) / 2.0f
        canvas.save()
        canvas.translate(x, centerY - drawable.bounds.height() / 2.0f)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val bounds: Rect = drawable.bounds
        // Copying the paint's own metrics keeps the text's line height, so a taller drawable does
        // not enlarge the line.
        fm?.let {
            val metrics = paint.fontMetricsInt
            it.ascent  = metrics.ascent
            it.descent = metrics.descent
            it.top     = metrics.top
            it.bottom  = metrics.bottom
        }
        // Width is bounds.right, so the drawable's bounds must be set before layout. Unset bounds
        // give a width of zero.
        return bounds.right
    }
}
