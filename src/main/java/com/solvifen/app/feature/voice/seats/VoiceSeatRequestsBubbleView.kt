package com.solvifen.app.feature.voice.seats

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * The floating bubble that shows a room's host and admins how many seat requests wait
 * (SeatRequestsBubble sets [setCount] and shows or hides it): a round badge with the count, darker
 * while pressed, lifted while dragged (BubbleDragListener's [setTouchState]); [glow] is the halo's
 * strength, 0..1, that an animator may pulse.
 */
class VoiceSeatRequestsBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private var count = 0
    private var pressedState = false
    private var dragging = false

    /** Halo strength, 0 (none) to 1. */
    var glow: Float = 0f

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = COLOR_HALO }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_TEXT
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
        textSize = 13f * density
    }

    fun setCount(value: Int) {
        val next = value.coerceAtLeast(0)
        if (count == next) return
        count = next
        contentDescription = next.toString()
        invalidate()
    }

    fun setTouchState(pressed: Boolean, dragging: Boolean) {
        if (pressedState == pressed && this.dragging == dragging) return
        pressedState = pressed
        this.dragging = dragging
        val scale = if (dragging) 1.1f else 1f
        scaleX = scale
        scaleY = scale
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (44 * density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val outer = min(width, height) / 2f
        val radius = outer * 0.8f
        if (glow > 0f) {
            haloPaint.alpha = (glow.coerceIn(0f, 1f) * 160).toInt()
            canvas.drawCircle(cx, cy, radius + (outer - radius) * glow.coerceIn(0f, 1f), haloPaint)
        }
        fillPaint.color = if (pressedState || dragging) COLOR_PRESSED else COLOR_FILL
        canvas.drawCircle(cx, cy, radius, fillPaint)
        val label = if (count > 99) "99+" else count.toString()
        val baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(label, cx, baseline, textPaint)
    }

    private companion object {
        const val COLOR_FILL = 0xFF7B4DFF.toInt()
        const val COLOR_PRESSED = 0xFF5A32D6.toInt()
        const val COLOR_HALO = 0xFFB69CFF.toInt()
        const val COLOR_TEXT = 0xFFFFFFFF.toInt()
    }
}
