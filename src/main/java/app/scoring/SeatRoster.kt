package app.scoring

import app.cardgame.core.CardSeatProfile
import app.cardgame.core.CardTableMapper
import app.cardgame.core.TeamSide
import app.cardgame2.CardWindowPerson
import com.solvifen.app.feature.games.core.snapshot.CardGameSeat
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

/**
 * The players at a card table as the windows and the scoreboard show them: each taken seat's name
 * and avatar (from [profile]), its side seen from the viewer, and whether it is the viewer.
 */
class SeatRoster(val profile: (CardGameSeat) -> CardSeatProfile) {

    /** Wire seat → player, for the seats someone sits in. */
    fun playersBySeat(s: CardGameSnapshot): LinkedHashMap<Int, CardWindowPerson> {
        val viewerSeat = CardTableMapper.viewerSeat(s)
        val seated = CardTableMapper.isViewerSeated(s)
        val myTeam = s.teams.indexOfFirst { viewerSeat in it }
        val players = LinkedHashMap<Int, CardWindowPerson>()
        for (seat in s.seats) {
            if (seat.userId == null) continue
            val prof = profile(seat)
            // With no two teams every player is on no side; a seat outside the viewer's team is
            // on the other side.
            val team = s.teams.indexOfFirst { seat.seat in it }
            val side = when {
                s.teams.size != 2 || team < 0 -> TeamSide.NONE
                team == myTeam -> TeamSide.US
                else -> TeamSide.THEM
            }
            players[seat.seat] = CardWindowPerson(prof.name, prof.avatarKey, side, seated && seat.seat == viewerSeat)
        }
        return players
    }

    companion object {
        /** The taken seats, in seat order. */
        @JvmStatic
        fun seatsOf(s: CardGameSnapshot): List<Int> =
            s.seats.filter { it.userId != null }.map { it.seat }.sorted()
    }
}
