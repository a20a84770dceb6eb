package overlay

import app.cardgame2.CardGameWinnerView
import app.cards2.TextStyles
import app.cards2.TextWidthTable
import app.layout.TableLayoutBuilder

/**
 * The text widths the table lays the winner card out by, in unscaled units: a tag key
 * ("win.tag_win", "win.tag_lose", "win.tag_tie") gives the width of that tag as the card draws it,
 * any other "win." key the width of the card's title ([titleWidth], measured by the caller), and
 * other keys go to the layout's own measure.
 */
class TextWidthLookup(
    private val titleWidth: Float,
    private val panel: CardGameWinnerView,
    private val layout: TableLayoutBuilder,
) : (String) -> Any {
    override fun invoke(key: String): Any {
        val tag = when (key) {
            "win.tag_tie" -> 2131886461
            "win.tag_win" -> 2131886462
            "win.tag_lose" -> 2131886460
            else -> return if (key.startsWith("win.")) titleWidth else (layout.options?.invoke(key) ?: 0.0)
        }
        return TextWidthTable.measureWidth(TextStyles.tagHbD10Line12, panel.context.getString(tag))
    }
}
