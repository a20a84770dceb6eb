package app.banner

import app.cardgame.core.CardTableView

/**
 * HandCallbacks' kind 0 of another version: a card's position as `AttackParams`, which
 * stands nowhere; nothing builds this kind (the one builder, TransitionCallbacks, passes kind 3). Kept out of
 * the build, under its own name so the two never meet.
 */
class HandCallbacks2(val table: CardTableView, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        // arg must be a String for kinds 0, 1 and 3; other types throw ClassCastException.
        0 -> table.hand.getCardPosition(arg as String)?.let {
            AttackParams(it[0], it[1], it[2], table.hand.handCardWidth, 0f, 0f)
        }
        else -> Unit
    }
}
