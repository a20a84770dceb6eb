package com.solvifen.app.core.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import app.core.refresh.AnimatorUpdateListenerImpl
import app.core.refresh.WaveState
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The pull-to-refresh header: a row of voice-wave bars that grow with the pull, bounce while a
 * refresh runs, and sink back from their last heights when it finishes. The loop animator only
 * redraws; each frame computes the bars from the phase and the time.
 */
class VoiceWaveRefreshView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var phase = WaveState.IDLE

    /** The pull as a fraction of the trigger distance; a pull from idle starts the pulling phase. */
    var pullProgress = 0f
        set(value) {
            field = value
            if (phase == WaveState.IDLE && value > 0f) phase = WaveState.PULLING
            invalidate()
        }

    /** Bar heights of the last frame, 0..1 of the full bar height. */
    val barHeights = FloatArray(BAR_COUNT)

    /** Where the finishing phase starts from. */
    var fromHeights = FloatArray(BAR_COUNT)

    /** When the current refresh or finishing phase started, on the animation clock. */
    var refreshStartTime = 0L

    val loopAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener(AnimatorUpdateListenerImpl(this@VoiceWaveRefreshView, 2))
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val bar = RectF()
    private val density = resources.displayMetrics.density

    fun setSolidColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun startAnimation() {
        if (!loopAnimator.isStarted) loopAnimator.start()
    }

    /** Stops the running loop that startAnimation began. */
    fun stop() {
        loopAnimator.cancel()
        invalidate()
    }

    /** Computes [barHeights] for [now] (animation clock); a finished sink returns to idle. */
    fun updateBars(now: Long) {
        when (phase) {
            WaveState.IDLE -> barHeights.fill(0f)
            WaveState.PULLING -> {
                val pull = pullProgress.coerceIn(0f, 1f)
                for (i in 0 until BAR_COUNT) barHeights[i] = pull * PROFILE[i]
            }
            WaveState.REFRESHING -> {
                val t = (now - refreshStartTime) / 600f
                for (i in 0 until BAR_COUNT) {
                    barHeights[i] = 0.35f + 0.65f * abs(sin(2f * PI.toFloat() * t + i * 0.6f))
                }
            }
            WaveState.FINISHING -> {
                val f = ((now - refreshStartTime) / FINISH_MS.toFloat()).coerceIn(0f, 1f)
                for (i in 0 until BAR_COUNT) barHeights[i] = fromHeights.getOrElse(i) { 0f } * (1f - f)
                if (f >= 1f) {
                    phase = WaveState.IDLE
                    pullProgress = 0f
                }
            }
        }
    }

    /** Asks for the bar row's own size (the bars at full height), so a header that wraps the view stays that small. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rowWidth = ((BAR_COUNT * 6 - 3) * density).roundToInt()
        setMeasuredDimension(resolveSize(rowWidth, widthMeasureSpec), resolveSize((18 * density).roundToInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateBars(AnimationUtils.currentAnimationTimeMillis())
        if (phase == WaveState.IDLE && loopAnimator.isStarted) loopAnimator.cancel()
        val barWidth = 3f * density
        val gap = 3f * density
        val maxHeight = minOf(18f * density, height.toFloat())
        val total = BAR_COUNT * barWidth + (BAR_COUNT - 1) * gap
        var left = (width - total) / 2f
        val centerY = height / 2f
        for (i in 0 until BAR_COUNT) {
            val h = (maxHeight * barHeights[i]).coerceAtLeast(barWidth)
            if (barHeights[i] > 0f) {
                bar.set(left, centerY - h / 2f, left + barWidth, centerY + h / 2f)
                canvas.drawRoundRect(bar, barWidth / 2f, barWidth / 2f, paint)
            }
            left += barWidth + gap
        }
    }

    override fun onDetachedFromWindow() {
        loopAnimator.cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val BAR_COUNT = 5
        const val FINISH_MS = 250L
        val PROFILE = floatArrayOf(0.45f, 0.75f, 1f, 0.75f, 0.45f)
    }
}
