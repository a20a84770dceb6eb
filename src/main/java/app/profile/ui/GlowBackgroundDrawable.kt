/*
 * Chooses a gradient color set and a glow palette from the GlowKind ordinal, then draws a two-ring
 * spotlight near the top center and four glow dots over it. The spotlight reuses the parent's
 * strokePaint, clearing its shader first.
 */
package app.profile.ui

import android.graphics.Canvas
import android.graphics.Rect

internal class GlowBackgroundDrawable(radius: Float, private val kind: GlowKind) : GlowCardDrawable(radius) {
    /**
     * Ordinal 0 gets the first color set; every other ordinal gets the second.
     */
    override val colors = when (kind.ordinal) {
        0 -> intArrayOf(-14399334, -15653033, -16115916)
        else -> intArrayOf(-7714290, -11918586, -14020093)
    }
    override val scale = Pair(1.3f, 1.1f)

    override fun drawContent(canvas: Canvas, rect: Rect) {
        // Only ordinals 0 to 2 map to a palette here; any other ordinal throws.
        val glowPalette = when (kind.ordinal) {
            0 -> CardPalette.PRIMARY
            1 -> CardPalette.SECONDARY
            2 -> CardPalette.TERTIARY
            else -> throw NoWhenBranchMatchedException()
        }
        val centerX = rect.left.toFloat() + rect.width() / 2f
        // Example with radius 2: the center sits 128 px below the top, and the rings have radii
        // 108 (alpha 56) and 168 (alpha 25).
        val centerY = rect.top.toFloat() + (radius * 64.0f)
        
        // Draw center spotlight
        val corePaint = strokePaint.apply {
            shader = null
            color = glowPalette.color
            alpha = 56
        }
        canvas.drawCircle(centerX, centerY, radius * 54.0f, corePaint)
        
        corePaint.alpha = 25
        canvas.drawCircle(centerX, centerY, radius * 84.0f, corePaint)

        // Draw glow dots
        val starColor = (glowPalette.color and 0x00FFFFFF) or 0x8C000000.toInt()
        // Each triple is destructured in order and passed to drawGlowDot as the x fraction, the y
        // fraction and the size factor.
        glowSpots.forEach { (xFactor, yFactor, sizeFactor) ->
            drawGlowDot(canvas, rect, xFactor, yFactor, sizeFactor, starColor)
        }
    }

    companion object {
        private val glowSpots = listOf(
            floatArrayOf(0.12f, 0.10f, 1.0f), floatArrayOf(0.90f, 0.18f, 0.9f), 
            floatArrayOf(0.16f, 0.88f, 0.8f), floatArrayOf(0.84f, 0.80f, 1.1f)
        )
    }
}
