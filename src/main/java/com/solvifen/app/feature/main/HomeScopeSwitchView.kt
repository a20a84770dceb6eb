/*
 * Draws a two-tab segmented switch in which a white rounded indicator slides under a row of two
 * equally weighted labels inside a padded, rounded track. onMeasure sizes the indicator to half
 * the inner width, computeIndicatorX picks its offset from selected and the layout direction, and
 * onLayout or select applies that offset. The animating flag keeps onLayout from snapping the
 * indicator mid-slide. dispatchDraw paints a shadow under the indicator's current bounds before
 * the children draw.
 */
package com.solvifen.app.feature.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.chat2.ShadowDrawable
import common.TimelineState
import app.voice.room.MultiClickListener
import kotlin.jvm.functions.Function1
import android.graphics.Paint

internal class HomeScopeSwitchView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Scales dp to pixels; at density 2.0 the 4dp padding becomes 8px and the corner radii 20px
     * and 16px.
     */
    private val density = resources.displayMetrics.density
    private val indicator = View(context)
    private val tabContainer = LinearLayout(context)
    /**
     * Exactly two tabs, matching computeIndicatorX, which only tells index 0 apart from every
     * other value; each click listener is built with the tab's index and this view.
     */
    private val tabViews = List(2) { index ->
        TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = TimelineState.typeface
            maxLines = 1
            includeFontPadding = false
            isClickable = true
            isFocusable = true
            setOnClickListener(MultiClickListener(index, this@HomeScopeSwitchView, 16))
        }
    }
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply { color = -14150566 }
    private val indicatorRect = RectF()
    /**
     * Changed only through select, which ignores a repeat of the current index.
     */
    var selected = SELECTED_DEFAULT
        private set
    /**
     * True while a slide runs, so onLayout leaves translationX to the animator; cleared by the end
     * action or by a non-animated select.
     */
    private var animating = false
    var onSelect: Function1<Any?, Any?>? = null

    init {
        val padding = (4 * density).toInt()
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            setColor(-724742)
            cornerRadius = 10 * density
        }
        setWillNotDraw(false)

        indicator.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8 * density
        }
        // Added before the tab row so it draws beneath the labels; its zero width is replaced in
        // onMeasure.
        addView(indicator, LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT or Gravity.TOP))

        tabContainer.orientation = LinearLayout.HORIZONTAL
        tabViews.forEach { tab ->
            tabContainer.addView(tab, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        addView(tabContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        updateTabs()
    }

    fun updateTabs() {
        tabViews.forEachIndexed { index, view ->
            val active = index == selected
            view.setTextColor(if (active) -14935509 else -9541500)
            view.isSelected = active
        }
    }

    fun select(index: Int, animate: Boolean) {
        if (index == selected) return
        selected = index
        updateTabs()

        val targetX = computeIndicatorX()
        indicator.animate().cancel()
        // Before the first layout the width is 0, so the jump branch runs and onLayout later
        // places the indicator once the size is known.
        if (animate && isLaidOut) {
            animating = true
            // The shadow is painted by this parent from the indicator's translation, so every
            // animation frame must invalidate to move it.
            indicator.animate()
                .translationX(targetX)
                .setDuration(240L)
                .setInterpolator(PathInterpolator(0.22f, 1f, 0.36f, 1f))
                .setUpdateListener { invalidate() }
                .withEndAction { animating = false }
                .start()
        } else {
            animating = false
            indicator.translationX = targetX
            invalidate()
        }
    }

    // 指示器的目标偏移：RTL 下第 0 项在右半边，LTR 下其余项在右半边
    fun computeIndicatorX(): Float {
        // Worked case: a width of 200px with 8px padding per side gives a segment of 92; LTR with
        // selected 1 gives right = (false == false) = true, so 92; LTR with selected 0 gives 0;
        // RTL with selected 0 gives 92.
        val segment = (width - paddingLeft - paddingRight) / 2f
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        val right = (selected == 0) == rtl
        return if (right) segment else 0f
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Outside a slide, any relayout (a size or direction change) snaps the indicator back to
        // its target.
        if (!animating) {
            indicator.translationX = computeIndicatorX()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // super measures the indicator from its zero-width params, so it normally differs here and
        // is remeasured to half the inner width and the full inner height, which FrameLayout then
        // uses to lay it out.
        val segment = (measuredWidth - paddingLeft - paddingRight) / 2
        if (indicator.measuredWidth != segment) {
            indicator.measure(
                MeasureSpec.makeMeasureSpec(segment, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Layout bounds do not include translation, so translationX is added for the rect to
        // follow the slide.
        indicatorRect.set(
            indicator.left + indicator.translationX,
            indicator.top.toFloat(),
            indicator.right + indicator.translationX,
            indicator.bottom.toFloat()
        )
        // Drawn before super.dispatchDraw so the shadow sits under the indicator and the labels.
        ShadowDrawable.CARD_SHADOW_SMALL.drawShadow(canvas, indicatorRect, density, paint)
        super.dispatchDraw(canvas)
    }

    companion object {
        const val SELECTED_DEFAULT = 0
    }
}
