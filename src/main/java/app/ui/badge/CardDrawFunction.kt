/*
 * Wraps CardRenderer.drawFace as a canvas callback that draws one card at a fixed width with the
 * given dimmed and glow flags.
 */
package app.ui.badge

import app.cards.ParsedCard
import android.graphics.Canvas

/** 绘制卡牌正面 */
class CardDrawFunction(
    private val renderer: CardRenderer,
    private val code: ParsedCard,
    private val size: Float,
    private val dimmed: Boolean,
    private val glowing: Boolean,
) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        renderer.drawFace(canvas, code, size, dimmed, glowing)
    }
}
