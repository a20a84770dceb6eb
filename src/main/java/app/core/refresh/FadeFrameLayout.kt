/*
 * Fades the top and bottom edges of this layout's children. It draws them into an offscreen layer,
 * then draws a rect over them with a vertical gradient paint in DST_IN mode, so the gradient's
 * alpha scales the children's pixels. onSizeChanged and both fade setters rebuild the shader
 * through updateShader. dispatchDraw reads the shader and skips the layer when it is null.
 */
package app.core.refresh

import android.content.Context
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.os.Build
import android.widget.FrameLayout

class FadeFrameLayout(context: Context) : FrameLayout(context, null, 0) {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // BlendMode only exists from Android Q; older versions get the same DST_IN effect
            // through a PorterDuff xfermode.
            paint.blendMode = BlendMode.DST_IN
        } else {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
    }

    // Builds a vertical alpha mask that fades out the top and bottom edges.
    fun updateShader(w: Int, h: Int) {
        if (w <= 0 || h <= 0) {
            paint.shader = null
            return
        }

        // The top fade gets first claim on the height and the bottom gets only the rest, so the
        // stops never cross: h=30 with 24px fades gives top 24, bottom 6.
        val safeFadeTop = fadeTopPx.coerceAtMost(h)
        val safeFadeBottom = fadeBottomPx.coerceAtMost(h - safeFadeTop)
        // With no fade, the shader is cleared and dispatchDraw draws the children directly.
        if (safeFadeTop == 0 && safeFadeBottom == 0) {
            paint.shader = null
            return
        }

        val safeHeight = h.coerceAtLeast(1)
        val topStop = (safeFadeTop.toFloat() / safeHeight.toFloat()).coerceIn(0f, 1f)
        // Example: h=100 with 24px fades gives stops 0, 0.24, 0.76, 1.
        val bottomStart = (safeHeight - safeFadeBottom).coerceAtLeast(0)
        val bottomStop = (bottomStart.toFloat() / safeHeight.toFloat()).coerceIn(0f, 1f)

        // Masking the alpha byte gives fully transparent white; DST_IN uses only the source alpha,
        // so the RGB channels have no effect.
        val colors = intArrayOf(
            Color.WHITE and 0x00FFFFFF,
            Color.WHITE,
            Color.WHITE,
            Color.WHITE and 0x00FFFFFF
        )
        val positions = floatArrayOf(0f, topStop, bottomStop, 1f)
        paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            safeHeight.toFloat(),
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (paint.shader == null) {
            super.dispatchDraw(canvas)
            return
        }
        // The offscreen layer limits DST_IN to the children; without it, the mask would also erase
        // whatever was already drawn behind this view.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas.restoreToCount(layer)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader(w, h)
    }

    var fadeTopPx = (resources.displayMetrics.density * 24f).toInt()
        set(value) {
            // Negative values become 0. Before layout, width and height are 0, so the shader stays
            // null until onSizeChanged.
            field = value.coerceAtLeast(0)
            updateShader(width, height)
            invalidate()
        }

    var fadeBottomPx = (resources.displayMetrics.density * 24f).toInt()
        set(value) {
            field = value.coerceAtLeast(0)
            updateShader(width, height)
            invalidate()
        }
}
