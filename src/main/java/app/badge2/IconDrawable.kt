/*
 * Draws an AvatarPalette icon stretched to the drawable bounds, applying alpha through an
 * offscreen layer.
 */
package app.badge2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class IconDrawable(
    private val icon: AvatarPalette,
    private val size: Int,
) : Drawable() {
    private var alpha = 0xFF

        override fun draw(canvas: Canvas) {
            val bounds = getBounds()
            if (bounds.isEmpty) return
            // A layer is allocated only when alpha is below 255; otherwise a plain save is used,
            // and either way restoreToCount undoes the translate.
            val saved = if (alpha < 0xFF) {
                canvas.saveLayerAlpha(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), alpha)
            } else {
                canvas.save()
            }
            // Translating to the bounds' top-left lets the icon draw from (0, 0) at bounds width
            // by height.
            canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
            icon.draw(canvas, bounds.width().toFloat(), bounds.height().toFloat(), size)
            canvas.restoreToCount(saved)
        }

        override fun setAlpha(alpha: Int) {
            this.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
