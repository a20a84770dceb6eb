/*
 * Draws either a wrapped Drawable (mode 0) or a Paint-filled rectangle covering the bounds (any
 * other mode). The single target field holds whichever object the mode needs, and every override
 * picks its branch from mode and casts target on use. A target of the wrong type for its mode
 * therefore fails with a ClassCastException only when drawing or styling. Mode 2 also rebuilds a
 * gradient shader on the Paint at each bounds change, so the fill follows the current size.
 */
package drawing

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.cards2.ShapeKit
import app.cards2.TextStyles

/**
 * Behaviour depends on mode: 0 wraps a Drawable, and any other value fills the bounds with a Paint.
 */
class ModeDrawable : Drawable {

    /**
     * A Drawable in mode 0 and a Paint in every other mode; nothing checks this until the casts
     * below.
     */
    private val target: Any
    private val mode: Int

    constructor(target: Any, mode: Int) {
        this.target = target
        this.mode = mode
    }

    /**
     * The default is a fresh Paint in mode 2, so it gets the gradient shader once bounds are first
     * set.
     */
    constructor() : this(Paint(), 2)

    private fun applyLevel(level: Int) {}

    private fun applyColorFilter(colorFilter: ColorFilter?) {}

    override fun onBoundsChange(bounds: Rect) {
        when (mode) {
            0 -> {
                super.onBoundsChange(bounds)
                (target as Drawable).setBounds(bounds)
            }
            2 -> {
                val p = target as Paint
                // The shader is built from the current bounds, so a view growing from 100 to 200
                // pixels high gets a gradient spanning the full 200. This branch does not call
                // super.onBoundsChange.
                val shader = ShapeKit.createShader(TextStyles.gradientDownFade, RectF(bounds))
                p.shader = shader
            }
            else -> {
                super.onBoundsChange(bounds)
            }
        }
    }

    override fun draw(canvas: Canvas) {
        when (mode) {
            0 -> {
                val drawable = target as Drawable
                // Bounds are copied onto the wrapped drawable again on every draw, not only in
                // onBoundsChange.
                drawable.setBounds(bounds)
                drawable.draw(canvas)
            }
            else -> canvas.drawRect(bounds, target as Paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        when (mode) {
            0 -> (target as Drawable).alpha = alpha
            else -> (target as Paint).alpha = alpha
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        when (mode) {
            0 -> (target as Drawable).colorFilter = colorFilter
            else -> (target as Paint).colorFilter = colorFilter
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = when (mode) {
        0 -> PixelFormat.TRANSLUCENT
        else -> PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int = when (mode) {
        // In mode 0, -1 is reported whatever the wrapped drawable's own size is, so the drawable
        // has no intrinsic size and takes its size from its bounds.
        0 -> -1
        else -> super.getIntrinsicWidth()
    }

    override fun getIntrinsicHeight(): Int = when (mode) {
        0 -> -1
        else -> super.getIntrinsicHeight()
    }

    override fun getMinimumWidth(): Int = when (mode) {
        0 -> 0
        else -> super.getMinimumWidth()
    }

    override fun getMinimumHeight(): Int = when (mode) {
        0 -> 0
        else -> super.getMinimumHeight()
    }
}
