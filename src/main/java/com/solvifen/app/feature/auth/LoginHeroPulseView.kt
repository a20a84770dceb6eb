/*
 * Draws a filled white disc, centred in the view, that grows and fades out, repeating every 1.8
 * seconds. An animator started on attach and cancelled on detach feeds progress from 0 to 1 and
 * asks for a redraw on each frame; onDraw turns that progress into the disc's size and alpha.
 */
package com.solvifen.app.feature.auth

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The pulse behind the login screen's logo: a ring that grows and fades, over and over. */
class LoginHeroPulseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var progress = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1800L
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            progress = it.animatedValue as Float
            // Each animation frame stores the value and invalidates, which leads to another
            // onDraw.
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelled before super, so a detached view stops redrawing and the infinite animator
        // stops running.
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        // Alpha fades from 102 at progress 0, to 51 at 0.5, to 0 at 1.
        paint.alpha = (255 * (1f - progress) * 0.4f).toInt()
        // In a 200 by 300 view the radius base is 100, so the disc grows from 60 to 100 pixels.
        canvas.drawCircle(width / 2f, height / 2f, radius * (0.6f + 0.4f * progress), paint)
    }
}
