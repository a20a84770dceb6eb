/*
 * Draws the code as centered bold white text on a rounded, horizontally centered tab with a
 * vertical gradient, a lighter top half, a thin inner outline and a four-point sparkle at the
 * top-right corner. All geometry is derived in onDraw from the view size, and the text shrinks
 * when it would overflow the tab's maximum width.
 */
package com.solvifen.app.feature.rewardscenter.showcase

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
import android.view.View
import kotlin.math.min

/** Draws the special id code on a rounded gradient tab with a sparkle. */
class SpecialIdArtView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs, 0) {
    var code: String = "777"
        set(value) {
            field = value
            contentDescription = value
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val rect = RectF()
    private val shaderBounds = RectF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x2EFFFFFF }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0x66FFFFFF
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }.apply {
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        letterSpacing = 0.06f
    }
    private val starPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFDE68A.toInt() }
    /**
     * Paints, rects and the path are kept as fields so onDraw allocates no new objects except when
     * the gradient bounds change.
     */
    private val sparklePath = Path()

    override fun onDraw(canvas: Canvas) {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        if (viewWidth <= 0f || viewHeight <= 0f) return

        // Tab height is the smaller of 46% of the height and 42% of the width; for a 200×100 view
        // that is min(46, 84) = 46.
        val height = min(viewHeight * 0.46f, viewWidth * 0.42f)
        val corner = height * 0.32f
        // Despite its name this is the tab's maximum width, 90% of the view width, which is 180 in
        // the example.
        val horizontalPadding = viewWidth * 0.9f
        val textSize = height * 0.54f
        val textPadding = height * 0.42f

        textPaint.textSize = textSize
        textPaint.setShadowLayer(density, 0f, density * 0.6f, 0x55000000)
        var textWidth = textPaint.measureText(code)
        // Text wider than the maximum width minus both paddings is scaled down proportionally; in
        // the example 180 − 2×19.32 = 141.36, so text measuring 170 at 24.84 shrinks to about
        // 20.65.
        if (textWidth > horizontalPadding - textPadding * 2f) {
            textPaint.textSize = textSize * ((horizontalPadding - textPadding * 2f) / textWidth)
        }
        textWidth = textPaint.measureText(code)
        // The tab hugs the text plus padding, capped at the maximum width and never narrower than
        // 1.3 tab heights, which is 59.8 in the example.
        val tabWidth = min(horizontalPadding, textWidth + textPadding * 2f).coerceAtLeast(height * 1.3f)
        val left = (viewWidth - tabWidth) / 2f
        val top = (viewHeight - height) / 2f
        rect.set(left, top, (viewWidth + tabWidth) / 2f, (viewHeight + height) / 2f)

        // Reuses the previous gradient while the tab rect is unchanged; shaderBounds starts empty,
        // so the first draw always builds one.
        val gradient = fillPaint.shader.takeIf { rect == shaderBounds }
            ?: LinearGradient(
                rect.left, rect.top, rect.right, rect.bottom,
                0xFFB48CFF.toInt(), 0xFF6D28D9.toInt(), Shader.TileMode.CLAMP
            ).also { shaderBounds.set(rect) }
        fillPaint.shader = gradient
        fillPaint.setShadowLayer(density * 3.0f, 0f, density * 1.5f, 0x556D28D9)
        canvas.drawRoundRect(rect, corner, corner, fillPaint)
        canvas.save()
        // Clipping to the upper half makes the translucent overlay tint only the top of the tab.
        canvas.clipRect(rect.left, rect.top, rect.right, rect.centerY())
        canvas.drawRoundRect(rect, corner, corner, overlayPaint)
        canvas.restore()

        strokePaint.strokeWidth = density
        // Insets by half the stroke width so the outline lies inside the tab; the inset is undone
        // afterwards so the text, sparkle and next gradient comparison use the original rect.
        rect.inset(density * 0.5f, density * 0.5f)
        canvas.drawRoundRect(rect, corner, corner, strokePaint)
        rect.inset(-density * 0.5f, -density * 0.5f)

        // Shifts the baseline by half of ascent plus descent so the text is vertically centered on
        // the tab.
        val baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(code, rect.centerX(), baseline, textPaint)

        val sparkSize = height * 0.20f
        val centerX = rect.right - height * 0.12f
        val centerY = rect.top + height * 0.06f
        val ctrl = sparkSize * 0.28f
        sparklePath.reset()
        sparklePath.moveTo(centerX, centerY - sparkSize)
        // Each quad curves through control points close to the center, pinching the edges inward
        // so the four tips form a star.
        sparklePath.quadTo(centerX + ctrl, centerY - ctrl, centerX + sparkSize, centerY)
        sparklePath.quadTo(centerX + ctrl, centerY + ctrl, centerX, centerY + sparkSize)
        sparklePath.quadTo(centerX - ctrl, centerY + ctrl, centerX - sparkSize, centerY)
        sparklePath.quadTo(centerX - ctrl, centerY - ctrl, centerX, centerY - sparkSize)
        sparklePath.close()
        canvas.drawPath(sparklePath, starPaint)
    }
}
