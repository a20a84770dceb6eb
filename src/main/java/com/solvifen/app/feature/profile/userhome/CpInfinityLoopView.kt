package com.solvifen.app.feature.profile.userhome

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import app.voice.room.FrameCallbackDispatcher
import kotlin.math.cos
import kotlin.math.sin

/**
 * The CP group's infinity loop on the user home header: a figure-eight with a dot that travels
 * along it once per [progress] cycle. UserHomeActivity starts and stops it ([isRunning],
 * [isFrameScheduled]); [frameCallback] (FrameCallbackDispatcher kind 3) advances [progress] at
 * most 30 times a second ([startTime] is the last 1/30 s tick drawn) and re-posts itself while
 * running.
 */
class CpInfinityLoopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    var isRunning = false
    var isFrameScheduled = false
    var startTime = Long.MIN_VALUE
    var progress = 0f

    val frameCallback: Choreographer.FrameCallback = FrameCallbackDispatcher(this, 3)

    private val density = resources.displayMetrics.density
    private val loopPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * density
        color = 0x99FF5C8A.toInt()
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFFFF5C8A.toInt()
    }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val dot = 3f * density
        val halfW = width / 2f - dot
        val halfH = height / 2f - dot
        if (halfW <= 0f || halfH <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        // Lemniscate of Gerono: x = cos t, y = sin t cos t, scaled to the view.
        path.reset()
        val steps = 64
        for (i in 0..steps) {
            val t = (2 * Math.PI * i / steps)
            val x = cx + halfW * cos(t).toFloat()
            val y = cy + 2f * halfH * (sin(t) * cos(t)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, loopPaint)
        val t = 2 * Math.PI * progress
        canvas.drawCircle(
            cx + halfW * cos(t).toFloat(),
            cy + 2f * halfH * (sin(t) * cos(t)).toFloat(),
            dot,
            dotPaint,
        )
    }
}
