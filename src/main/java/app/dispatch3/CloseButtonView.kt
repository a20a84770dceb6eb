package app.dispatch3

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * The close target shown at the bottom of the screen while the voice room bubble is dragged: a
 * round button with a cross. It grows while the bubble hovers it ([hot]); dropping the bubble there
 * leaves the room. [progress] (0 hidden, 1 shown) fades and lifts it in, and [bottomObstructionPx]
 * keeps it above the system bars.
 */
class CloseButtonView(context: Context) : View(context) {

    private val density = resources.displayMetrics.density
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xCC000000.toInt() }
    private val hotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xE6E8488C.toInt() }
    private val crossPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 3f * density
    }
    private var animator: ValueAnimator? = null

    /** Height of the system bars or keyboard covering the bottom of the parent. */
    var bottomObstructionPx = 0
        set(value) {
            field = value
            invalidate()
        }

    /** Whether the dragged bubble is over the target. */
    var hot = false
        set(value) {
            field = value
            invalidate()
        }

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    /** Center of the round button in this view's (the parent's) coordinates, where a dropped bubble flies to. */
    val targetCenterX: Float
        get() = width / 2f

    val targetCenterY: Float
        get() = height - bottomObstructionPx - 72f * density

    /** Animates [progress] to [target]; [onEnd] runs if the animation ends there (not when another one replaced it). */
    fun animateProgress(target: Float, durationMs: Long, onEnd: Function0<*>?) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = durationMs
            interpolator = DecelerateInterpolator()
            addUpdateListener { progress = it.animatedValue as Float }
            if (onEnd != null) addListener(EndCallbackListener(this@CloseButtonView, target, onEnd))
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (progress <= 0f) return
        val radius = (if (hot) 34f else 28f) * density
        val cx = targetCenterX
        // It rises 40 dp into place as it appears.
        val cy = targetCenterY + (1f - progress) * 40f * density
        val alpha = (progress.coerceIn(0f, 1f) * 255).toInt()
        val paint = if (hot) hotPaint else circlePaint
        val baseAlpha = paint.alpha
        paint.alpha = baseAlpha * alpha / 255
        canvas.drawCircle(cx, cy, radius, paint)
        paint.alpha = baseAlpha
        crossPaint.alpha = alpha
        val arm = radius * 0.35f
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint)
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint)
    }
}
