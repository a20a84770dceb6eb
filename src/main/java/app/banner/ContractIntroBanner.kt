/*
 * Draws a contract announcement inside the band that TimedBanner paints first. drawContent2
 * renders one card per code from splitCodes at the matching "art.N" frame, each rotated about its
 * pivot. It then stacks the title and subtitle down the "text" frame, with drawStyledLine
 * right-aligning each line and returning where the next begins.
 */
package app.banner

import android.content.Context
import android.graphics.Canvas
import app.cards2.CardLabel
import app.ui.badge.CardBitmapCache
import app.ui.theme.TypographyTokens

/**
 * Banner announcing a contract: the contract's card art on the band, then a
 * title and a subtitle beneath it.
 */
class ContractIntroBanner(
    context: Context,
    private val cache: CardBitmapCache,
) : TimedBanner(context) {

    private val titleLabel = CardLabel(TypographyTokens.displayStyle, 0xFFFFFFFF)
    private val subtitleLabel = CardLabel(TypographyTokens.captionStyle, 0xFFE9C27A)
    var code = ""

    val subText get() = subtitleLabel.text.toString()
    val titleText get() = titleLabel.text.toString()

    override fun drawContent2(canvas: Canvas) {
        for ((i, ch) in code.splitCodes().withIndex()) {
            val frame = frames["art.$i"] ?: continue
            // Saving and restoring per card keeps each rotation from carrying into the next card
            // or the text.
            val save = canvas.save()
            canvas.rotate(frame.rotation.toFloat(), frame.pivotXOrCenter.toFloat(), frame.pivotYOrCenter.toFloat())
            p.drawCard(canvas, cache, ch, frame)
            canvas.restoreToCount(save)
        }
        val text = frames["text"] ?: return
        var top = text.top.toFloat()
        // The returned top is the old top plus the display line height times u, so the subtitle
        // starts directly beneath the title.
        top = drawStyledLine(canvas, titleLabel, text, top, TypographyTokens.displayStyle)
        drawStyledLine(canvas, subtitleLabel, text, top, TypographyTokens.captionStyle)
    }

    override val traceName = "contract_intro"

}
