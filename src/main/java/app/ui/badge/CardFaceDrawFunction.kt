/*
 * Canvas callback that draws a card face through CardRenderer.drawFace, with dimming and the
 * corner glow both switched off.
 */
package app.ui.badge

import app.cards.ParsedCard
import android.graphics.Canvas

/** 绘制卡牌正面（无变暗、无光效） */
class CardFaceDrawFunction(
    private val renderer: CardRenderer,
    private val code: ParsedCard,
    private val size: Float,
) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        renderer.drawFace(canvas, code, size, dimmed = false, showGlow = false)
    }
}
