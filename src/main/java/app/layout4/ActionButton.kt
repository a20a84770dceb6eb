/*
 * Draws a clickable button whose fill and label colour depend on kind and the enabled state, with
 * an optional icon beside an ellipsized label. update sets all four properties together, rebuilds
 * the label paint, updates the content description and asks for a new layout and a redraw. onDraw
 * fills a rounded outline, then centres the icon and label as one group, swapping their order in
 * right-to-left layouts.
 */
package app.layout4

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.view.View
import app.badge2.AvatarPalette
import app.badge2.DrawUtils
import app.badge2.GradientFactory
import app.badge2.LayeredShapeDrawable
import app.badge2.TypefaceCache
import app.shape.ListHashing

/**
 * Button with a rounded outline whose fill and label colour follow [kind],
 * with an optional icon beside the label.
 */
class ActionButton(context: Context) : View(context, null) {

    /** Button kind: ACTION, HOT, GHOST, or BACK. */
    var kind: C2CMessageDeletedEvent = C2CMessageDeletedEvent.ACTION

    /** Button size. */
    var size: DimensionSpec = DimensionSpec.SMALL

    /** Button label text. */
    var text: String = ""

    /** Optional icon. */
    var icon: AvatarPalette? = null

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * Text size comes from size.iconSize scaled by density, and it is only recomputed when update
     * replaces this paint, so assigning size directly leaves the text size unchanged.
     */
    private var textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.SUBPIXEL_TEXT_FLAG)
        .apply {
            typeface = TypefaceCache.typeface(900, false)
            textSize = this@ActionButton.size.iconSize * this@ActionButton.density
            color = 0xFFFFFFFF.toInt()
        }
    private val path = Path()
    private val bounds = RectF()

    init {
        isClickable = true
        isFocusable = true
    }

    /** Updates all button properties. */
    fun update(kind: C2CMessageDeletedEvent, size: DimensionSpec, text: String, icon: AvatarPalette?) {
        this.kind = kind
        this.size = size
        this.text = text
        this.icon = icon
        textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.SUBPIXEL_TEXT_FLAG)
            .apply {
                typeface = TypefaceCache.typeface(900, false)
                textSize = this@ActionButton.size.iconSize * this@ActionButton.density
                color = 0xFFFFFFFF.toInt()
            }
        contentDescription = text
        requestLayout()
        invalidate()
    }

    override fun getAccessibilityClassName(): CharSequence = "android.widget.Button"

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Width is whatever the parent offers; height is size.height in dp, converted to pixels
        // and then resolved against the parent's constraint.
        val h = (size.height * density).toInt()
        setMeasuredDimension(w, View.resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val enabled = isEnabled

        // Build button outline path
        bounds.set(0f, 0f, w, h)
        val radiusDp = size.rowPadding
        val radius = radiusDp * density
        // These calls build a filter from the corner radius, which is size.rowPadding in dp, and
        // the filter writes the outline for bounds into path.
        val offsetMatrix = ListHashing.createMatrix(0f, radius, 0f, 0f)
        offsetMatrix.concat(1f, 0f, 0f, 0f)
        offsetMatrix.concat(1f, -radius, 1f, 0f)
        offsetMatrix.concat(0f, 0f, 1f, 0f)
        val pathFilter = offsetMatrix.toFilter()
        pathFilter.fillPath(bounds, path)

        // Set fill paint based on button kind and enabled state
        paint.shader = null
        val fillColor: Int
        if (!enabled) {
            // Disabled buttons of every kind get white at alpha 20 of 255, since 0.082 × 255 =
            // 20.9 and the value is truncated.
            fillColor = Color.argb((0.082f * 255f).toInt(), 255, 255, 255)
            paint.color = fillColor
        } else {
            when (kind) {
                C2CMessageDeletedEvent.ACTION -> {
                    paint.shader = GradientFactory.linearGradient(90.0f, bounds, LayeredShapeDrawable.POSITIONED_STOPS)
                }
                C2CMessageDeletedEvent.HOT -> {
                    paint.shader = GradientFactory.linearGradient(90.0f, bounds, LayeredShapeDrawable.DEFAULT_STOPS)
                }
                C2CMessageDeletedEvent.GHOST -> {
                    fillColor = Color.argb((0.072f * 255f).toInt(), 255, 255, 255)
                    paint.color = fillColor
                }
                else -> {
                    fillColor = Color.argb((0.082f * 255f).toInt(), 255, 255, 255)
                    paint.color = fillColor
                }
            }
        }
        // Paint alpha also scales a shader, so gradients are drawn with opaque black as the
        // colour. Clearing the shader first keeps solid fills free of an earlier gradient.
        if (paint.shader != null) paint.color = 0xFF000000.toInt()
        canvas.drawPath(path, paint)

        // Label color
        paint.shader = null
        val iconColor = when {
            !enabled -> Color.argb((0.351f * 255f).toInt(), 255, 255, 255)
            kind == C2CMessageDeletedEvent.GHOST -> 0xFFFF8A9A.toInt()
            kind == C2CMessageDeletedEvent.BACK -> Color.argb((0.8f * 255f).toInt(), 255, 255, 255)
            else -> 0xFFFFFFFF.toInt()
        }
        textPaint.color = iconColor
        // The label's room leaves rowPadding plus 8 dp on each side. With w = 300 px, rowPadding
        // 12 and density 2, that is 300 − 20 × 2 × 2 = 220 px.
        val maxTextWidth = w - (size.rowPadding + 8) * 2 * density
        val label = DrawUtils.ellipsize(text, textPaint, maxTextWidth)

        // Draw icon and text
        val iconSizePx = if (icon != null) size.textSize * density else 0f
        val gapPx = if (icon != null) 8f * density else 0f
        val textWidth = textPaint.measureText(label)
        val contentWidth = iconSizePx + gapPx + textWidth
        // Icon, gap and label are centred as one block. With w = 200, icon 20, gap 8 and text 100,
        // startX is 36. In left-to-right the icon sits at 36 and the text at 64; in right-to-left
        // the text starts at 36 and the icon at 144.
        val startX = (w - contentWidth) / 2f
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val iconX = if (isRtl) startX + textWidth + gapPx else startX
        val textX = if (isRtl) startX else startX + iconSizePx + gapPx

        icon?.let {
            canvas.save()
            canvas.translate(iconX, (h - iconSizePx) / 2f)
            // When disabled, the icon is drawn into a layer at alpha 89 (0.351 × 255). This adds a
            // second save, so the two restores below pop the layer first and then the translation.
            if (!enabled) canvas.saveLayerAlpha(0f, 0f, iconSizePx, iconSizePx, (0.351f * 255f).toInt())
            it.draw(canvas, iconSizePx, iconSizePx, if (kind == C2CMessageDeletedEvent.GHOST && enabled) 0xFFFF8A9A.toInt() else 0xFFFFFFFF.toInt())
            canvas.restore()
            if (!enabled) canvas.restore()
        }

        DrawUtils.drawText(canvas, DrawUtils.fitText(label), textX, DrawUtils.baseline(textPaint, h / 2f), textPaint)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Redraw, because the fill and label colours depend on the enabled state.
        invalidate()
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alpha = if (pressed) 0.8f else 1f
    }
}
