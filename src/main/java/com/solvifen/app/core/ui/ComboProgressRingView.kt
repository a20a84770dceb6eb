package com.solvifen.app.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The ring around the gift combo button: a faint full track and, over it, an arc from the top, clockwise,
 * for the part of the combo's countdown that is left ([setProgress], 0 to 1).
 */
class ComboProgressRingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val strokeWidthPx = 3f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color = 0x40FFFFFF
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        strokeCap = Paint.Cap.ROUND
        color = 0xFFFFC53D.toInt()
    }
    private val arcBounds = RectF()

    var progress: Float = 0f
        private set

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = strokeWidthPx / 2f
        arcBounds.set(inset, inset, width - inset, height - inset)
        canvas.drawOval(arcBounds, trackPaint)
        if (progress > 0f) {
            canvas.drawArc(arcBounds, -90f, 360f * progress, false, arcPaint)
        }
    }
}
