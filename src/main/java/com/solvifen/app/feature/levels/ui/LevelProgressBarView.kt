/*
 * Draws a rounded progress track and a gradient fill sized by drawnFraction. When label is
 * non-empty, it also draws a white callout with a downward arrow at the end of the fill. From top
 * to bottom the layers are a 22dp label, a 4dp arrow, a 2dp gap and a 10dp bar, and onMeasure asks
 * for exactly that height plus padding. In right-to-left layouts the fill grows from the right
 * edge and the gradient runs the other way. One RectF is reused in turn for the track, the fill
 * and the callout, and the arrow and text read the callout's bounds from it afterwards.
 */
package com.solvifen.app.feature.levels.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.LayoutDirection
import android.util.TypedValue
import android.view.View

class LevelProgressBarView(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val barHeight = 10f * density
    private val labelHeight = 22f * density
    private val labelPadding = 8f * density
    private val arrowWidth = 8f * density
    private val arrowHeight = 4f * density
    private val barGap = 2f * density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33FFFFFF }
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val calloutPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1D212C.toInt() }.apply {
        typeface = Typeface.DEFAULT_BOLD
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            11f,
            resources.displayMetrics,
        )
    }

    private val barRect = RectF()
    private val arrowPath = Path()

    /**
     * Changing either color clears the shader, so the next onDraw rebuilds the gradient even if
     * its ends have not moved.
     */
    var gradientStartColor = Color.WHITE
        set(value) { field = value; fillPaint.shader = null }
    var gradientEndColor = Color.WHITE
        set(value) { field = value; fillPaint.shader = null }

    private var label = ""
    var fraction = 0f
        private set
    /**
     * onDraw uses this value, while fraction is the target; the two are set equal when the view
     * detaches.
     */
    var drawnFraction = 0f
        private set

    private var animator: ValueAnimator? = null
    /**
     * NaN compares unequal to every float, so no real coordinate matches these before the first
     * gradient is built.
     */
    private var lastGradientStart = Float.NaN
    private var lastGradientEnd = Float.NaN

    override fun onDetachedFromWindow() {
        animator?.cancel()
        // Cancelling stops any animation in progress, so the bar shows its target value if the
        // view is attached again.
        drawnFraction = fraction
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val startX = paddingLeft.toFloat()
        val endX = (width - paddingRight).toFloat()
        val availableWidth = endX - startX
        if (availableWidth <= 0f) return

        val rtl = layoutDirection == LayoutDirection.RTL
        val barTop = paddingTop + labelHeight + arrowHeight + barGap
        val halfBarHeight = barHeight / 2f

        barRect.set(startX, barTop, endX, barTop + barHeight)
        canvas.drawRoundRect(barRect, halfBarHeight, halfBarHeight, trackPaint)

        // Any positive fraction fills at least barHeight, so a tiny value still shows as a round
        // dot. With 300px available and 0.01, the 3px result is raised to barHeight.
        val fill = if (drawnFraction > 0f) maxOf(barHeight, availableWidth * drawnFraction) else 0f
        val fillStart = if (rtl) endX - fill else startX
        val fillEnd = if (rtl) endX else startX + fill
        // The start color always sits on the side the fill grows from: the left in LTR and the
        // right in RTL.
        val gradientStart = if (rtl) fillEnd else fillStart
        val gradientEnd = if (rtl) fillStart else fillEnd
        if (fill > 0f) {
            var shader = fillPaint.shader
            // The gradient is rebuilt only when its ends move or its colors change; otherwise the
            // cached shader is reused.
            if (shader == null || gradientStart != lastGradientStart || gradientEnd != lastGradientEnd) {
                lastGradientStart = gradientStart
                lastGradientEnd = gradientEnd
                shader = LinearGradient(
                    gradientStart,
                    0f,
                    gradientEnd,
                    0f,
                    gradientStartColor,
                    gradientEndColor,
                    Shader.TileMode.CLAMP,
                )
            }
            fillPaint.shader = shader
            barRect.set(fillStart, barTop, fillEnd, barTop + barHeight)
            canvas.drawRoundRect(barRect, halfBarHeight, halfBarHeight, fillPaint)
        }

        if (label.isEmpty()) return

        // The marker sits at the center of the fill's rounded end cap. For a 200px fill and a 5px
        // half bar in LTR it lands at fillEnd - 5, and a fill narrower than the bar uses half its
        // own width instead.
        val markerInset = minOf(halfBarHeight, fill / 2f)
        var markerCenterX = if (rtl) {
            fillStart + markerInset
        } else {
            fillEnd - markerInset
        }
        // With no fill, the marker goes where a cap would sit at the starting edge.
        if (fill <= 0f) {
            markerCenterX = if (rtl) endX - halfBarHeight else startX + halfBarHeight
        }

        val textWidth = textPaint.measureText(label)
        val calloutWidth = labelPadding * 2f + textWidth
        // The callout is centered on the marker but kept inside the content area. The maxOf stops
        // the upper bound from dropping below startX, so a callout wider than the bar is pinned to
        // startX.
        val calloutLeft = (markerCenterX - calloutWidth / 2f).coerceIn(
            startX,
            maxOf(startX, endX - calloutWidth),
        )
        barRect.set(calloutLeft, paddingTop.toFloat(), calloutLeft + calloutWidth, paddingTop.toFloat() + labelHeight)
        canvas.drawRoundRect(barRect, 6f * density, 6f * density, calloutPaint)

        // Keeps the arrow's center at least one arrow width from either content edge.
        val arrowCenterX = markerCenterX.coerceIn(startX + arrowWidth, endX - arrowWidth)
        arrowPath.reset()
        // Starting half a pixel inside the callout's bottom edge overlaps the two shapes, so no
        // seam shows between them.
        arrowPath.moveTo(arrowCenterX - arrowWidth / 2f, barRect.bottom - 0.5f)
        arrowPath.lineTo(arrowCenterX + arrowWidth / 2f, barRect.bottom - 0.5f)
        arrowPath.lineTo(arrowCenterX, barRect.bottom + arrowHeight)
        arrowPath.close()
        canvas.drawPath(arrowPath, calloutPaint)

        val metrics = textPaint.fontMetrics
        // ascent is negative, so subtracting the mean of ascent and descent lowers the baseline
        // enough to center the glyphs vertically in the callout.
        val textBaseline = barRect.centerY() - (metrics.ascent + metrics.descent) / 2f
        canvas.drawText(label, barRect.left + labelPadding, textBaseline, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The dp sum is truncated to whole pixels before the padding is added.
        val desiredHeight = (labelHeight + arrowHeight + barGap + barHeight).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            View.resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            View.resolveSize(desiredHeight, heightMeasureSpec),
        )
    }
}
