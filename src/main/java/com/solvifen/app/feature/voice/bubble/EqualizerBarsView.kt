package com.solvifen.app.feature.voice.bubble

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.dispatch3.FrameScheduler
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/**
 * Three equalizer bars (the room row's live badge, the music bubble). While attached the view is
 * on FrameScheduler's list, whose frame callback sets [phase] (0 to 1 over one 650 ms period) and
 * redraws it; [setIntensity] scales the bars' swing (1 while music plays, lower when paused).
 */
class EqualizerBarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    @JvmField
    var phase = 0f

    private var intensity = 1f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setIntensity(value: Float) {
        intensity = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!FrameScheduler.pendingCallbacks.contains(this)) FrameScheduler.pendingCallbacks.add(this)
        FrameScheduler.scheduleFrame()
    }

    override fun onDetachedFromWindow() {
        FrameScheduler.pendingCallbacks.remove(this)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        if (w <= 0 || h <= 0) return
        // Three bars with two gaps of half a bar between them.
        val bar = w / 4f
        val radius = bar / 2f
        for (i in 0 until 3) {
            // Each bar runs a third of a period behind the previous one.
            val swing = abs(sin(PI * (phase + i / 3f))).toFloat()
            val fraction = 0.25f + 0.75f * swing * intensity
            val left = paddingLeft + i * bar * 1.5f
            val top = paddingTop + h * (1f - fraction)
            canvas.drawRoundRect(left, top, left + bar, (paddingTop + h).toFloat(), radius, radius, paint)
        }
    }
}
