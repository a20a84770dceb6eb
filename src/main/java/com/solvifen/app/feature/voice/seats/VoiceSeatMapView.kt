package com.solvifen.app.feature.voice.seats

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil
import kotlin.math.min

/**
 * A small map of a room's seats for the seat-count picker: [seatCount] seats as dots, up to five a
 * row, in the colour the picker gives (chosen, current, locked or plain).
 */
class VoiceSeatMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var seatCount = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFCFCBDA.toInt() }

    fun setSeatCount(count: Int) {
        if (seatCount == count) return
        seatCount = count.coerceAtLeast(0)
        invalidate()
    }

    fun setSeatColor(color: Int) {
        if (paint.color == color) return
        paint.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize((72 * resources.displayMetrics.density).toInt(), widthMeasureSpec)
        val height = resolveSize((40 * resources.displayMetrics.density).toInt(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        val count = seatCount
        if (count <= 0) return
        val columns = min(count, 5)
        val rows = ceil(count / columns.toFloat()).toInt()
        val cellW = (width - paddingLeft - paddingRight) / columns.toFloat()
        val cellH = (height - paddingTop - paddingBottom) / rows.toFloat()
        val radius = min(cellW, cellH) * 0.35f
        for (i in 0 until count) {
            val row = i / columns
            // The last row is centred when it holds fewer seats than the others.
            val inRow = if (row == rows - 1) count - row * columns else columns
            val offset = (columns - inRow) * cellW / 2f
            val cx = paddingLeft + offset + (i % columns + 0.5f) * cellW
            val cy = paddingTop + (row + 0.5f) * cellH
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }
}
