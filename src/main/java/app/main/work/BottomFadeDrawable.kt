package app.main.work

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.graphics.ColorUtils

// Fills its bounds with a base colour and draws a smoothstep-eased fade over the top
// `inset` pixels, from the opaque gradient colour down to transparent.
internal class BottomFadeDrawable(
    baseColor: Int,
    var inset: Int
) : Drawable() {

    /**
     * The fade colour is fixed; only the base colour comes from the constructor.
     */
    companion object {
        private const val GRADIENT_COLOR = 0xFFEFE6FB.toInt()

        // Precompute stops once: Hermite alpha curve 1 - t²(3 - 2t).
        // t = i/8 maps over [0,1]; alpha goes from 1 (start) to 0 (end).
        val stops: List<Pair<Float, Float>> = (0..8).map { i ->
            val t = i / 8f
            // Worked example: at t = 0.5 the alpha is 1 - 0.25 × 2 = 0.5, so the curve is
            // symmetric about the midpoint.
            val alpha = 1f - t * t * (3f - 2f * t)
            t to alpha
        }
    }

    private val basePaint = Paint().apply { color = baseColor }
    private val gradPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    var cachedGrad: LinearGradient? = null

    /**
     * The base colour always covers the whole bounds; the fade is drawn over its top band only.
     */
    override fun draw(canvas: Canvas) {
        val b = bounds
        canvas.drawRect(b, basePaint)
        val h = inset
        // A zero or negative inset draws only the base fill.
        if (h <= 0) return
        val top = b.top.toFloat()
        val bottomY = (b.top + h).toFloat()
        // The shader is built once and reused until the bounds or the inset change and the cache
        // is cleared.
        val grad = cachedGrad ?: LinearGradient(
            0f, top, 0f, bottomY,
            stops.map { (_, alpha) ->
                ColorUtils.setAlphaComponent(GRADIENT_COLOR, (alpha * 255f).toInt().coerceIn(0, 255))
            }.toIntArray(),
            stops.map { (t, _) -> t }.toFloatArray(),
            Shader.TileMode.CLAMP
        ).also { cachedGrad = it }
        gradPaint.shader = grad
        canvas.drawRect(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), bottomY, gradPaint)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    /**
     * Reported opaque because the base fill covers every pixel of the bounds.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
    // The gradient's Y range depends on the bounds, so drop the cached shader.
    override fun onBoundsChange(bounds: Rect) { super.onBoundsChange(bounds); cachedGrad = null }
}
