/*
 * A LinearLayout that draws a rounded highlight behind its selected child. animateTo copies the
 * last drawn bounds into startRect and starts a 320 ms spring-interpolated animator whose updates
 * go to ViewAnimationUpdater. onDraw blends from startRect to the child's current bounds by
 * progress and stores the result in targetRect. The next animation therefore starts from wherever
 * the indicator was last drawn.
 */
package app.chat2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.widget.LinearLayout
import app.ui.animation2.ViewAnimationUpdater
import android.graphics.Paint
import com.solvifen.app.feature.main.PartyCountryStripView

class CountryStripIndicatorView(val stripView: PartyCountryStripView, context: Context) : LinearLayout(context) {
    var animator: ValueAnimator? = null
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = -14935509 }
    val targetRect = RectF()
    val startRect = RectF()
    /**
     * -1 means nothing is selected; getChildAt then returns null and onDraw draws nothing.
     */
    var selectedIndex = -1
    /**
     * Starts at 1, so the first draw places the indicator directly on the child without animating.
     */
    var progress = 1f

    init {
        // LinearLayout skips onDraw by default; without this line the indicator would never be
        // drawn.
        setWillNotDraw(false)
    }

    fun animateTo(index: Int) {
        animator?.cancel()
        startRect.set(targetRect)
        selectedIndex = index
        progress = 0f
        val newAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 320
            interpolator = SpringInterpolator(0.82f)
            addUpdateListener(ViewAnimationUpdater(this@CountryStripIndicatorView, 24))
        }
        newAnimator.start()
        animator = newAnimator
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        // Forcing progress to 1 after the cancel makes the next draw land directly on the selected
        // child.
        progress = 1f
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val child = getChildAt(selectedIndex) ?: return
        // translationX is added so that the highlight follows a child that is being shifted by
        // translation.
        val left = child.left + child.translationX
        val right = child.right + child.translationX
        val top = child.top.toFloat()
        val bottom = child.bottom.toFloat()
        val target = targetRect
        // While animating, interpolate from the previous indicator bounds to the selected child
        if (progress < 1f && !startRect.isEmpty) {
            target.set(
                startRect.left + ((left - startRect.left) * progress),
                top,
                startRect.right + ((right - startRect.right) * progress),
                bottom,
            )
        } else {
            target.set(left, top, right, bottom)
        }
        // An 8dp corner radius, which is 24 px at density 3.
        val radius = stripView.resources.displayMetrics.density * 8f
        canvas.drawRoundRect(target, radius, radius, paint)
    }
}
