/*
 * Paints one badge shape, width by height, as the drawing callback given to the shadow bitmap
 * cache. A FILLED badge is the clip shape filled with a 160-degree gradient from the session's
 * gradient stops. Every other style draws, inside one alpha layer, the background shape, an inset
 * shape in a fixed colour and a centred glyph picked by style ordinal.
 */
package app.badge2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.dispatch.CardGameSession
import app.dispatch4.MultiTypeDispatcher
import app.delegate.DelegatingAdapter
import app.voice.room.LantaRenEntry

class BadgeRenderer(
    private val width: Int,
    private val height: Int,
    private val badge: CachedBadgeDrawable,
    private val colors: CardGameSession,
    private val density: Float,
) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val clip = DelegatingAdapter.createPath(LantaRenEntry.defaultShape(), rect)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        if (badge.style == AvatarMode.FILLED) {
            paint.shader = GradientFactory.linearGradient(160f, rect, colors.gradient as MultiTypeDispatcher)
            canvas.drawPath(clip, paint)
        } else {
            val ringWidth = 2.5f * density
            val layer = canvas.saveLayerAlpha(rect, 0xBF)
            paint.color = colors.backgroundColor
            canvas.drawPath(clip, paint)
            paint.color = 0xE00E081E.toInt()
            // The inset rect shrinks by ringWidth on every side, so a band of backgroundColor that
            // wide stays visible around the inner shape.
            canvas.drawPath(
                DelegatingAdapter.createPath(LantaRenEntry.defaultShape(), RectF(ringWidth, ringWidth, width - ringWidth, height - ringWidth)),
                paint,
            )
            // The glyph box is 38% of the inner width: width 100 at density 2 gives ringWidth 5,
            // contentSize 90 × 0.38 = 34.2, and a translate of 32.9 on x.
            val contentSize = (width - ringWidth * 2f) * 0.38f
            canvas.save()
            canvas.translate((width - contentSize) / 2f, (height - contentSize) / 2f)
            // Ordinals 2, 3 and 4 pick the lock, question and person glyphs; any other ordinal
            // falls back to plus.
            when (badge.style.ordinal) {
                2 -> AvatarPalette.LOCK.draw(canvas, contentSize, contentSize, 0xBFFFFFFF.toInt())
                3 -> AvatarPalette.QUESTION.draw(canvas, contentSize, contentSize, 0xBFFFFFFF.toInt())
                4 -> AvatarPalette.PERSON.draw(canvas, contentSize, contentSize, 0x80FFFFFF.toInt())
                else -> AvatarPalette.PLUS.draw(canvas, contentSize, contentSize, 0xBFFFFFFF.toInt())
            }
            canvas.restore()
            canvas.restoreToCount(layer)
        }
    }
}
