/*
 * Draws a lattice of thin strips onto a canvas and then fades it with a vertical alpha gradient.
 * Given a Canvas, it first shifts the canvas up by the grid's floorOffset. It then draws two sets
 * of strips through PerspectiveGrid.drawQuad with a fixed 62-degree angle, and samples
 * PerspectiveGrid.projectY at 17 depths to place the gradient stops. A final DST_IN rectangle
 * keeps only as much of the drawn pixels as each stop's alpha allows.
 */
package app.badge2

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import app.adapter2.ListHashing

class GradientDrawAction(
    @JvmField val grid: PerspectiveGrid,
    @JvmField val width: Float,
    @JvmField val density: Float,
    @JvmField val left: Float,
    @JvmField val top: Float
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        val canvas = obj as Canvas

        var tiltRad: Double
        canvas.translate(0.0f, -grid.floorOffset)
        // Depth runs to width * 1.7, and the across extent is 160 density units.
        val lineHeight = width * 1.7f
        tiltRad = Math.cos(Math.toRadians(62.0))
        val cos = tiltRad.toFloat()
        val sin = Math.sin(Math.toRadians(62.0)).toFloat()
        val lineWidth = density * 160.0f

        val stroke1Paint = Paint(1).apply { color = -1933669121 }
        var x = 0.0f
        val path = Path()
        // Strips 1 density unit thick start every 22 units across lineWidth; with density 2 that
        // gives x = 0, 44, 88 and so on, below 320.
        while (x < lineWidth) {
            PerspectiveGrid.drawQuad(
                path,
                canvas,
                stroke1Paint,
                lineWidth,
                density,
                sin,
                left,
                lineHeight,
                top,
                cos,
                0f,
                x,
                lineHeight,
                density * 1.0f + x
            )
            x += density * 22.0f
        }

        var offset = 0.0f
        // The second set steps every 30 density units along the depth, each 1 unit thick.
        while (offset < lineHeight) {
            PerspectiveGrid.drawQuad(
                path,
                canvas,
                stroke1Paint,
                lineWidth,
                density,
                sin,
                left,
                lineHeight,
                top,
                cos,
                offset,
                0f,
                offset + density * 1.0f,
                lineWidth
            )
            offset += density * 30.0f
        }

        val colors = IntArray(17)
        val positions = FloatArray(17)
        val startY = PerspectiveGrid.projectY(lineWidth, density, sin, top, cos, 0.0f)
        val endY = PerspectiveGrid.projectY(lineWidth, density, sin, top, cos, lineHeight)
        for (i in 0..16) {
            val y = i * lineHeight / 16.0f
            val yPos = PerspectiveGrid.projectY(lineWidth, density, sin, top, cos, y)
            // Stops follow the projected y rather than linear depth, and each position is clamped
            // to 0..1 as LinearGradient expects.
            positions[i] = ((yPos - startY) / (endY - startY)).coerceIn(0.0f, 1.0f)
            // Alpha grows with depth up to 70% of lineHeight and is capped beyond it; i = 8 gives
            // y = lineHeight / 2 and a fraction of about 0.714.
            val fraction = y / (0.7f * lineHeight)
            val clamped = if (fraction > 1.0f) 1.0f else fraction
            val alpha = ListHashing.scaleCurve(clamped, 0.5f, 255.0f, 0.5f).toInt() and 255
            // Only the alpha byte is set, and DST_IN uses only the source alpha.
            colors[i] = alpha shl 24
        }

        val strokePaint = Paint()
        strokePaint.shader = LinearGradient(
            0.0f,
            startY,
            0.0f,
            endY,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
        // DST_IN scales the pixels already drawn by the gradient's alpha, so it masks the grid
        // instead of painting over it.
        strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawRect(0.0f, startY, width, endY, strokePaint)
        return Unit
    }
}
