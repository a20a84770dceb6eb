package app.badge2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

/**
 * The small glyphs of the battle and seat badges. The artwork is not in the tree: each glyph is a
 * placeholder, one solid shape in the colour it is drawn with (circle, square, triangle or diamond),
 * so glyphs that sit side by side stay apart.
 */
enum class AvatarPalette(private val shape: Int) {
    CLOSE(3),
    CROWN(2),
    CUP(1),
    HANDSHAKE(0),
    LOCK(1),
    PERSON(0),
    PLUS(3),
    QUESTION(0),
    ROSE(0),
    SWAP(3),
    SWORDS(2),
    SYNC(0);

    /** Width the glyph is laid out at before scaling. */
    fun intrinsicWidth(): Float = 24f

    fun intrinsicHeight(): Float = 24f

    /** Draws the glyph from the canvas origin into [width] x [height] in [color]. */
    fun draw(canvas: Canvas, width: Float, height: Float, color: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.style = Paint.Style.FILL
        val inset = minOf(width, height) * 0.1f
        when (shape) {
            0 -> canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f - inset, paint)
            1 -> canvas.drawRect(inset, inset, width - inset, height - inset, paint)
            2 -> canvas.drawPath(Path().apply {
                moveTo(width / 2f, inset)
                lineTo(width - inset, height - inset)
                lineTo(inset, height - inset)
                close()
            }, paint)
            else -> canvas.drawPath(Path().apply {
                moveTo(width / 2f, inset)
                lineTo(width - inset, height / 2f)
                lineTo(width / 2f, height - inset)
                lineTo(inset, height / 2f)
                close()
            }, paint)
        }
    }
}
