package app.games.room

import app.cardgame.core.CardSeatProfile
import app.cardgame.core.CardTableMapper
import com.solvifen.app.feature.games.core.snapshot.CardGameSeat

/**
 * The room card table's lookups, by kind: 0 a seated player's profile as the room knows it (the seat
 * profiles' first part: the host's profile of the seat's user, or null), 1 whether it is the viewer's
 * turn (the minimized bubble rings while it is), 2 the bubble's tap (the table opens again).
 */
class AgencyLookupState(val table: CardGameTable, val kind: Int) : () -> Any?, (Any?) -> Any? {

    override fun invoke(): Any? = when (kind) {
        1 -> {
            // The viewer's turn: seated, the turn seat, and a play or a pass offered.
            val s = table.activeSession?.snapshot
            s != null && CardTableMapper.isViewerSeated(s) && s.game?.turnSeat == CardTableMapper.viewerSeat(s) &&
                (s.findAction("play") != null || s.findAction("pass") != null)
        }
        else -> {
            table.minimized = false
            table.updateVisibility()
        }
    }

    override fun invoke(p1: Any?): Any? {
        val userId = (p1 as CardGameSeat).userId?.toInt() ?: return null
        return table.host.profileById(userId) as CardSeatProfile?
    }
}
