/*
 * Maps win-screen keys to numbers: the five outcome keys give the fixed default, tag keys give the
 * measured width of their localized label in one text style, and any other key goes to the layout
 * builder's options function.
 */
package app.cardgame2

import com.solvifen.app.R
import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import app.layout.TableLayoutBuilder

class WinLabelProvider(
    private val defaultValue: Double,
    private val view: CardGameWinnerView,
    private val fallbackProvider: TableLayoutBuilder
) : (String) -> Double {
    override fun invoke(key: String): Double = when (key) {
        "win.solo", "win.team", "win.lose", "win.tie", "win.solo_other" -> defaultValue
        "win.tag_win" -> TextWidthTable.measureWidth(TextStyles2.uiBlack10Line18, view.context.getString(R.string.tag_win)).toDouble()
        "win.tag_lose" -> TextWidthTable.measureWidth(TextStyles2.uiBlack10Line18, view.context.getString(R.string.tag_lose)).toDouble()
        "win.tag_tie" -> TextWidthTable.measureWidth(TextStyles2.uiBlack10Line18, view.context.getString(R.string.tag_tie)).toDouble()
        else -> (fallbackProvider.options!!(key) as Number).toDouble()
    }
}
