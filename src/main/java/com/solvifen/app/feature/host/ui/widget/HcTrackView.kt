package com.solvifen.app.feature.host.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.solvifen.app.R

/**
 * Rounded progress track with a horizontal gradient fill. Once the view is laid out, progress
 * changes animate over 500 ms; the fill is never narrower than the view's height.
 */
internal class HcTrackView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var progress = 0f
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.getColor(2131100019) }
    private val fillGradient = LinearGradient(
        0f, 0f, 1f, 0f,
        context.getColor(R.color.Primary), context.getColor(R.color.Secondary), Shader.TileMode.CLAMP,
    )
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = fillGradient }
    private val gradientMatrix = Matrix()
    private val rect = RectF()
    private var animator: ValueAnimator? = null

    fun setProgress(fraction: Float) {
        val target = fraction.coerceIn(0f, 1f)
        // A running animation is cancelled first so two animators never write progress at the same
        // time; the new one starts from the value reached so far.
        animator?.cancel()
        // Before layout there is no width to animate across, and an unchanged target needs no
        // animation, so the value is set directly.
        if (!isLaidOut || target == progress) {
            progress = target
            invalidate()
            return
        }
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 500L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                progress = animation.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val r = h / 2f // stadium corners
        rect.set(0f, 0f, w, h)
        canvas.drawRoundRect(rect, r, r, trackPaint)
        if (progress <= 0f) return
        // For example, with progress 0.05, w = 400 and h = 24 the fill would be 20 wide, so it is
        // raised to 24.
        var fillWidth = progress * w
        if (fillWidth < h) fillWidth = h // keeps the rounded ends of the fill visible
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL // fill and gradient start from the right in RTL
        if (rtl) rect.set(w - fillWidth, 0f, w, h) else rect.set(0f, 0f, fillWidth, h)
        // Stretch the unit-width gradient over the filled part.
        gradientMatrix.setScale(if (rtl) -fillWidth else fillWidth, 1f)
        gradientMatrix.postTranslate(if (rtl) w else 0f, 0f)
        fillGradient.setLocalMatrix(gradientMatrix)
        canvas.drawRoundRect(rect, r, r, fillPaint)
    }

    /**
     * Cancelling here stops a running animation from invalidating a detached view.
     */
    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
