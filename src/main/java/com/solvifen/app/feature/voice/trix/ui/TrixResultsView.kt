/*
 * Draws a full-screen results overlay with a translucent backdrop, a rounded panel, a title, a
 * close button, column headers, divider lines and a totals row. A child ScrollView holding the row
 * content is placed inside the panel. All geometry is computed in dp through a ResultsLayout that
 * onMeasure rebuilds from the measured pixel size; onDraw scales the canvas by density, while
 * onMeasure and onLayout convert the same rects back to pixels for the scroll view. Taps are
 * handled in dp: releasing outside the panel or on the enlarged close button area invokes onClose.
 * hide fades the view out and resets its alpha afterwards.
 */
package com.solvifen.app.feature.voice.trix.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ScrollView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import callbacks.Action
import com.solvifen.app.R
import fonts.FontLoader
import geometry.LayoutRect
import geometry.ResultsLayout
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import scoreboard.ResultsContentView
import scoreboard.TrixResults

internal class TrixResultsView(context: Context, attrs: AttributeSet?) :
    ViewGroup(context, attrs) {

    /**
     * Only this class can assign it; while it is null onDraw draws nothing and the panel height
     * gets no content part.
     */
    var results: TrixResults? = null
        private set
    /**
     * Guards hide so that repeated calls do nothing once the overlay is already hidden.
     */
    private var showing = false
    var onClose: Action? = null

    private val density = resources.displayMetrics.density
    /**
     * Stored in dp, not pixels. onMeasure replaces this 1×1 value before any layout or drawing
     * uses it.
     */
    private var layoutSize = ResultsLayout(1.0, 1.0)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.BUTT
            }
    private val textPaint =
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = FontLoader.load(context, R.font.gilroy_semibold) ?: Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
    /**
     * Reused for the panel and every totals pill so that onDraw allocates no rects for them.
     */
    private val barRect = RectF()

    private val content = ResultsContentView(this, context)
    /**
     * The content is as wide as the scroll view but wraps its height, so it scrolls only when it
     * is taller than the content rect.
     */
    private val scrollView =
        ScrollView(context).apply {
            isVerticalScrollBarEnabled = false
            overScrollMode = OVER_SCROLL_NEVER
            addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

    /**
     * This converts the dp content rect to pixels. Left and top are floored and right and bottom
     * are ceiled, so the scroll view is never smaller than the drawn area.
     */
    private val pixelRect: Rect
        get() {
            val rect = layoutSize.contentRect(getPanelRect())
            // For example, with density 2, a left of 10.3 dp gives 20 px and a right of 100.7 dp
            // gives 202 px.
            return Rect(
                floor(rect.left * density).toInt(),
                floor(rect.top * density).toInt(),
                ceil(rect.right() * density).toInt(),
                ceil(rect.bottom() * density).toInt(),
            )
        }

    /**
     * The panel is 0.9 unit wide and centred horizontally and vertically. Its height is 0.294 unit
     * of chrome plus the content height, capped at three quarters of the view height. For example,
     * with unit 400, a height of 800 and 344 dp needed, the panel is 344 tall with its top at (800
     * − 344) / 2 = 228.
     */
    private fun getPanelRect(): LayoutRect {
        val width = layoutSize.unit
        val height = min(layoutSize.height * 0.75f, 0.294f * width + (results?.let { computeContentHeight(it) } ?: 0.0))
        return LayoutRect(
            layoutSize.centerX - width * 0.9f / 2,
            (layoutSize.height - height) / 2,
            width * 0.9f,
            height,
        )
    }

    init {
        // A ViewGroup skips onDraw by default, and this view draws all of its chrome there.
        setWillNotDraw(false)
        layoutDirection = LAYOUT_DIRECTION_LTR
        isVisible = false
        addView(scrollView)
    }

    /**
     * Cancelling first stops an earlier fade from firing its end action after this call.
     */
    fun hide(animated: Boolean) {
        if (!showing) return
        showing = false
        animate().cancel()
        val complete =
            Runnable {
                // Alpha goes back to 1 after hiding, so the next time the view becomes visible it
                // is opaque and does not stay faded.
                isInvisible = true
                alpha = 1f
            }
        if (!animated) {
            complete.run()
            return
        }
        animate()
            .alpha(0f)
            .setDuration(180)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction(complete)
            .start()
    }

    override fun onVisibilityAggregated(isVisibleAggregated: Boolean) {
        super.onVisibilityAggregated(isVisibleAggregated)
        // If an ancestor hides this view while it is showing, the state is reset at once without
        // waiting for an animation.
        if (!isVisibleAggregated && showing) hide(animated = false)
    }

    override fun onDraw(canvas: Canvas) {
        val results = results ?: return
        canvas.save()
        // After this scale, every coordinate below is in dp, matching layoutSize.
        canvas.scale(density, density)
        val width = layoutSize.unit

        val container = getPanelRect()
        val root = layoutSize

        fillPaint.color = 0xB3000000.toInt()
        canvas.drawRect(0f, 0f, root.width.toFloat(), root.height.toFloat(), fillPaint)
        fillPaint.color = 0xFF0E2619.toInt()
        barRect.set(
            container.left.toFloat(),
            container.top.toFloat(),
            container.right().toFloat(),
            container.bottom().toFloat(),
        )
        canvas.drawRoundRect(barRect, (0.04f * width).toFloat(), (0.04f * width).toFloat(), fillPaint)

        // The title is vertically centred in a band 0.12 unit tall at the top of the panel.
        drawText(canvas, results.title, container.centerX(), 0.12f * width / 2 + container.top, 0.045f * width, Color.WHITE)

        val closeRect = layoutSize.closeButtonRect(container)
        fillPaint.color = 0x8C000000.toInt()
        canvas.drawCircle(closeRect.centerX().toFloat(), closeRect.centerY().toFloat(), (closeRect.width / 2).toFloat(), fillPaint)
        // The cross arms reach 36% of the circle's radius from its centre. Sign −1 draws one
        // diagonal and sign 1 draws the other.
        val offset = 0.36f * closeRect.width / 2
        strokePaint.color = Color.WHITE
        strokePaint.strokeWidth = (0.006f * width).toFloat()
        for (sign in intArrayOf(-1, 1)) {
            canvas.drawLine(
                (closeRect.centerX() - offset).toFloat(),
                (closeRect.centerY() - sign * offset).toFloat(),
                (closeRect.centerX() + offset).toFloat(),
                (closeRect.centerY() + sign * offset).toFloat(),
                strokePaint,
            )
        }

        results.headers.forEachIndexed { index, section ->
            val labelRect = layoutSize.columnRect(container, index, results.headers.size)
            // Each header is centred on its column and ellipsized to the column width less 0.01
            // unit.
            drawText(canvas, section, labelRect.centerX(), 0.152f * width + container.top, 0.026f * width, 0x99FFFFFF.toInt(), labelRect.width - width * 0.01)
        }

        // Two hairlines of 0.0025 unit frame the scrolling area. One ends exactly at the content
        // top, and the other starts at the content bottom, inset 0.04 unit from each panel side.
        val action = layoutSize.contentRect(container)
        val line = 0.0025f * width
        val left = container.left + 0.04f * width
        val drawableWidth = container.width - 0.08f * width
        fillPaint.color = 0x1FFFFFFF
        canvas.drawRect(left.toFloat(), (action.top - line).toFloat(), (left + drawableWidth).toFloat(), (action.top - line + line).toFloat(), fillPaint)
        fillPaint.color = 0x1FFFFFFF
        canvas.drawRect(left.toFloat(), action.bottom().toFloat(), (left + drawableWidth).toFloat(), (action.bottom() + line).toFloat(), fillPaint)

        // The totals row is centred in a 0.11 unit band just below the lower divider.
        val totalsY = 0.11f * width / 2 + action.bottom()
        drawEllipsizedText(canvas, results.totalLabel, left, totalsY, 0.031f * width, Color.WHITE, 0.3f * width)
        // Only as many totals as there are column headers are drawn.
        results.totals.take(results.headers.size).forEachIndexed { index, value ->
            val cellRect = layoutSize.columnRect(container, index, results.headers.size)
            // The pill is 0.13 unit wide unless the column is narrower, in which case it is the
            // column width less 0.01 unit.
            val height = min(0.13f * width, cellRect.width - width * 0.01)
            val barHeight = 0.056f * width
            // The pill colour depends only on the sign of the total. Zero gets a neutral
            // translucent fill.
            fillPaint.color =
                when {
                    value > 0 -> 0xFF2FBF4F.toInt()
                    value < 0 -> 0xFFD93A3A.toInt()
                    else -> 0x8C000000.toInt()
                }
            barRect.set(
                (cellRect.centerX() - height / 2).toFloat(),
                (totalsY - barHeight / 2).toFloat(),
                (cellRect.centerX() + height / 2).toFloat(),
                (totalsY + barHeight / 2).toFloat(),
            )
            // A corner radius of half the height gives fully rounded ends.
            canvas.drawRoundRect(barRect, barRect.height() / 2, barRect.height() / 2, fillPaint)
            drawText(canvas, value.toString(), cellRect.centerX(), totalsY, 0.033f * width, Color.WHITE)
        }
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val rect = pixelRect
        // The child is positioned relative to this view, so the incoming bounds are not needed.
        scrollView.layout(rect.left, rect.top, rect.right, rect.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
        // The dp layout is rebuilt only when the pixel size actually changes, so repeated measure
        // passes keep the same instance.
        if (layoutSize.width * density != width.toDouble() || layoutSize.height * density != height.toDouble()) {
            layoutSize = ResultsLayout(width / density.toDouble(), height / density.toDouble())
        }
        val rect = pixelRect
        scrollView.measure(
            MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY),
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event is consumed so touches never reach views underneath; only the release acts.
        if (event.actionMasked != MotionEvent.ACTION_UP) return true
        val x = event.x.toDouble() / density
        val y = event.y.toDouble() / density
        val container = getPanelRect()
        val rect = layoutSize.closeButtonRect(container)
        // Grow the close button's touch area to at least 44 units on each side.
        val inset = maxOf(0.0, 44.0 - rect.width) / 2
        // For a 30-unit button the inset is 7, giving a 44-unit square. A button 44 units or wider
        // gets no inset.
        val insideClose = rect.left - inset <= x && x <= rect.right() + inset && rect.top - inset <= y && y <= rect.bottom() + inset
        // A release outside the panel counts as a close, just like one on the close button.
        if (x !in container.left..container.right() || y !in container.top..container.bottom() || insideClose) onClose?.invoke()
        return true
    }

    private fun computeContentHeight(result: TrixResults): Double {
        val width = layoutSize.unit
        // With no sections, a fixed 0.15 unit is reserved. Otherwise each section adds 0.075 unit
        // per row plus 0.058 unit of its own, so 2 sections of 3 rows at unit 400 need 2 × (90 +
        // 23.2) = 226.4.
        if (result.sections.isEmpty()) return 0.15f * width
        return result.sections.sumOf { it.rows.size * 0.075f * width + 0.058f * width }
    }

    private fun drawEllipsizedText(
        canvas: Canvas,
        text: String,
        x: Double,
        y: Double,
        size: Double,
        color: Int,
        maxWidth: Double,
    ) {
        // The size is set before ellipsizing, because the truncation width is measured with this
        // paint.
        textPaint.textSize = size.toFloat()
        val ellipsized = TextUtils.ellipsize(text, textPaint, maxWidth.toFloat(), TextUtils.TruncateAt.END).toString()
        // The paint is centre-aligned, so shifting x by half the measured width makes the text
        // start at x. Passing MAX_VALUE skips a second ellipsize.
        drawText(canvas, ellipsized, x + textPaint.measureText(ellipsized) / 2, y, size, color, Double.MAX_VALUE)
    }

    private fun drawText(
        canvas: Canvas,
        text: String,
        x: Double,
        y: Double,
        size: Double,
        color: Int,
        maxWidth: Double = Double.MAX_VALUE,
    ) {
        textPaint.textSize = size.toFloat()
        textPaint.color = color
        // Ellipsizing happens only when a finite width is given.
        val value =
            if (maxWidth < Double.MAX_VALUE)
                TextUtils.ellipsize(text, textPaint, maxWidth.toFloat(), TextUtils.TruncateAt.END).toString()
            else text
        val metrics = textPaint.fontMetrics
        // This shifts the baseline so the glyphs are vertically centred on y. For example, an
        // ascent of −12 and a descent of 3 put the baseline 4.5 below y.
        canvas.drawText(value, x.toFloat(), (y - (metrics.ascent + metrics.descent) / 2).toFloat(), textPaint)
    }

}
