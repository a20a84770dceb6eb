/*
 * Holds one AvatarView per Seat, created eagerly at construction and also reachable as an array in
 * Seat.entries order. It also keeps mutable turn, timing, range and selection state. The companion
 * measures how wide an amount would render.
 */
package app.dordemex.rates

import android.app.Activity
import app.cardgame.core.AmountBreakdown
import app.cardgame.core.CardTurn
import app.cardgame.core.GameModule
import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import app.layout.Seat
import app.text.withTone
import app.ui.badge.CardBitmapCache

class RateController(
    val activity: Activity,
    bitmapCache: CardBitmapCache,
) {
    val controllers = Seat.entries.associateWith { AvatarView(activity, bitmapCache) }
    val seats = Seat.entries.toTypedArray()
    val controllersInOrder = seats.map { controllers.getValue(it) }.toTypedArray()
    var options: CardTurn? = null
    var ready = false
    var timeoutMillis = 30_000f
    val pending = HashMap<Any, Any?>()
    val cache = HashMap<Any, Any?>()
    var minValue = -1f
    var maxValue = -1f
    var scale = 1f
    var pricing: GameModule? = null
    val results = HashMap<Any, Any?>()
    var selected: Set<GameModule> = emptySet()

    companion object {
        // Returns a measured text width, not a parsed number: a label wins over a score, a score
        // of 5 measures "+5" while 0 and -3 measure as they are, and null means neither is set.
        fun parseAmount(amount: AmountBreakdown): Double? {
            amount.label?.let { label ->
                return TextWidthTable.measureWidth(PlayerSeatView.DEFAULT_STYLE.withTone(label.tone), label.text).toDouble()
            }
            amount.score?.let { score ->
                // Positive scores are shown with an explicit plus sign.
                return TextWidthTable.measureWidth(TextStyles2.scoreStyle, if (score > 0) "+$score" else score.toString()).toDouble()
            }
            return null
        }
    }
}
