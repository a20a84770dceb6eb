package app.banner

import app.cardgame.core.CardTableView

/**
 * kind 0 returns AttackParams for a card position or null, 2 refreshes the table, and every other
 * kind shows the card.
 */
class HandCallbacks(val table: CardTableView, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        // arg must be a String for kinds 0, 1 and 3; other types throw ClassCastException.
        0 -> table.hand.getCardPosition(arg as String)?.let {
            AttackParams(it[0], it[1], it[2], table.hand.handCardWidth, 0f, 0f)
        }
        1 -> table.hand.showCard(arg as String).let { Unit }
        2 -> {
            table.frameScheduler.now()
            table.refresh()
            Unit
        }
        else -> table.hand.showCard(arg as String).let { Unit }
    }
}
