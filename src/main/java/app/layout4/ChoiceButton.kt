/*
 * Draws a fixed-size tab button as two nested rounded capsules with a centred glyph and a small
 * label underneath. Setting kind resolves the label, the content description and the tinted icon.
 * onDraw then picks pale or pink gradients from kind.active and draws the icon, or kind.palette
 * when there is no icon. Pressing scales the view around the capsule centre, and disabling fades
 * it.
 */
package app.layout4

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.View
import app.badge2.DrawUtils
import app.badge2.GradientFactory
import app.badge2.TypefaceCache
import androidx.core.content.ContextCompat
import app.util.AppHelpers
import app.util.RoundBuilder

/** Floating tab button with double-ring capsule design. */
internal class ChoiceButton(context: Context) : View(context, null) {

    // ── Rendering state ───────────────────────────────────────────────────
    val density     = resources.displayMetrics.density

    // ── Configuration properties ──────────────────────────────────────────
    var kind: ChoiceKind = ChoiceKind.SETTINGS
        set(value) {
            field = value
            label = resources.getString(value.labelRes)
            contentDescription = label
            // A zero iconRes means no drawable. mutate gives this view its own drawable state, so
            // the tint does not change other users of the same resource.
            icon  = value.iconRes
                .takeIf { it != 0 }
                ?.let { ContextCompat.getDrawable(context, it) }
                ?.mutate()
                ?.also {
                    it.setTint(if (value.active) 0xFFFF8A9A.toInt() else 0xFFE6DDFF.toInt())
                }
            invalidate()
        }

    // ── Private state ─────────────────────────────────────────────────────
    private var label = ""
    private var icon: Drawable? = null

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val textPaint: TextPaint = TextPaint(
        Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG
    ).apply {
        typeface  = TypefaceCache.getTypeface(700, false)
        textSize  = 8.5f * this@ChoiceButton.density
        color     = 0xB3FFFFFF.toInt()
        // Shadow radius derived from a 2dp blur, never below 0.01
        setShadowLayer(
            ((this@ChoiceButton.density * 2f / 2f - 0.5f) / 0.57735f).coerceAtLeast(0.01f),
            0f,
            this@ChoiceButton.density * 1f,
            0xCC000000.toInt()
        )
    }

    private val outerPath = Path()
    private val innerPath = Path()
    private val outerRect = RectF()
    private val innerRect = RectF()

    // ── Layout ────────────────────────────────────────────────────────────

    init {
        isClickable  = true
        isFocusable  = true
        // Property initializers do not call the setter, so this assignment runs it. It has to stay
        // below the label and icon declarations, because their own initializers would otherwise
        // reset them afterwards.
        kind         = kind   // triggers label/icon assignment
    }

    override fun getAccessibilityClassName(): CharSequence = "android.widget.Button"

    // ── Drawing ───────────────────────────────────────────────────────────

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val d = density
        val isActive = kind.active

        // Build capsule paths — tall outer ring and slightly inset inner ring
        outerRect.set(w / 2f - 17f * d, 0f, 17f * d + w / 2f, 38f * d)
        // The outer capsule is 34 × 38 dp, centred on the width. The inner one is inset 1.5 dp on
        // every side, giving 31 × 35 dp.
        innerRect.set(w / 2f - 15.5f * d, 1.5f * d, 15.5f * d + w / 2f, 36.5f * d)

        RoundBuilder.build().fillPath(outerRect, outerPath)
        RoundBuilder.build().fillPath(innerRect, innerPath)

        // Outer capsule fill (active and inactive use different gradients)
        fillPaint.shader = GradientFactory.linearGradient(
            160.0f,
            outerRect,
            if (isActive) outerGradientAlt else outerGradient
        )
        canvas.drawPath(outerPath, fillPaint)

        // Inner capsule fill
        fillPaint.shader = GradientFactory.linearGradient(
            180.0f,
            innerRect,
            if (isActive) innerGradientAlt else innerGradient
        )
        canvas.drawPath(innerPath, fillPaint)

        fillPaint.shader = null

        // Icon / palette glyph
        val glyphSize = (if (icon != null) 18f else 15f) * d
        val glyphX    = w / 2f - glyphSize / 2f
        val glyphY    = outerRect.centerY() - glyphSize / 2f

        canvas.save()
        canvas.translate(glyphX, glyphY)
        // also returns the icon, so the palette is drawn only when icon is null. If palette is
        // null too, no glyph is drawn.
        icon?.also {
            it.setBounds(0, 0, glyphSize.toInt(), glyphSize.toInt())
            it.draw(canvas)
        } ?: kind.palette?.draw(
            canvas, glyphSize, glyphSize,
            if (kind.active) 0xFFFF8A9A.toInt() else 0xFFE6DDFF.toInt()
        )
        canvas.restore()

        // Label text centred below capsule
        DrawUtils.drawTextCentered(
            canvas, label, w / 2f,
            DrawUtils.baselineInBox(textPaint, 3 * d + 38f * d, DrawUtils.textHeight(textPaint)),
            textPaint
        )
    }

    // ── Measurement ───────────────────────────────────────────────────────

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The preferred size of 64 × 54 dp leaves room under the 38 dp capsule for the label.
        val d = density
        setMeasuredDimension(
            resolveSize((64f * d).toInt(), widthMeasureSpec),
            resolveSize((d * 54f).toInt(), heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Pivot at the centre of the 38dp-tall capsule
        pivotX = w / 2f
        pivotY = density * 38f / 2
    }

    // ── Enabled / press feedback ──────────────────────────────────────────

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The disabled state only fades the view; the colours stay tied to kind.
        alpha = if (enabled) 1f else 0.45f
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // The view scales to 92% and back over 90 ms. The scale centres on the pivot set in
        // onSizeChanged, so the capsule shrinks about its own middle.
        animate()
            .scaleX(if (pressed) 0.92f else 1f)
            .scaleY(if (pressed) 0.92f else 1f)
            .setDuration(90)
            .start()
    }

    // ── Gradient palettes ─────────────────────────────────────────────────

    companion object {
        /**
         * Two-colour stop sets: the plain pair is used when kind.active is false and the Alt pair
         * when it is true, with the outer pair for the ring and the inner pair for the inset
         * capsule.
         */
        val outerGradient    = AppHelpers.buildEvenStops(0x8CFFFFFF.toInt(), 0x26FFFFFF)
        val outerGradientAlt = AppHelpers.buildEvenStops(0xFFFF8A9A.toInt(), 0xFFC3123B.toInt())
        val innerGradient    = AppHelpers.buildEvenStops(0xFF1D1436.toInt(), 0xFF0E0A1F.toInt())
        val innerGradientAlt = AppHelpers.buildEvenStops(0xFF3A0C1F.toInt(), 0xFF1A0712.toInt())
    }
}
