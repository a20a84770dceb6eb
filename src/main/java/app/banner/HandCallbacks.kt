package app.banner

import app.cardgame.core.CardTableView

/**
 * Kind 2 refreshes the table, and every other kind shows the card (kind 0, a card's position, stands
 * in HandCallbacks2).
 */
class HandCallbacks(val table: CardTableView, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        // arg must be a String for kinds 1 and 3; other types throw ClassCastException.
        1 -> table.hand.showCard(arg as String).let { Unit }
        2 -> {
            table.frameScheduler.now()
            table.refresh()
            Unit
        }
        else -> table.hand.showCard(arg as String).let { Unit }
    }
}
