package app.chat2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.view.View

/** Draws one emoji (a country's flag) centred and scaled to fit the view's box. */
class EmojiView(context: Context, val emoji: String) : View(context) {
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    init {
        contentDescription = emoji
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        if (w <= 0 || h <= 0 || emoji.isEmpty()) return
        // Sized to the height first, then shrunk when the glyph is wider than the box.
        paint.textSize = h.toFloat()
        val measured = paint.measureText(emoji)
        if (measured > w) paint.textSize = paint.textSize * w / measured
        val cx = paddingLeft + w / 2f
        val baseline = paddingTop + h / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(emoji, cx, baseline, paint)
    }
}
