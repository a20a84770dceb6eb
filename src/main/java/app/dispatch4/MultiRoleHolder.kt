package app.dispatch4

import android.os.SystemClock
import app.cardgame.core.TeamSide
import app.lantaren.chat.LantaRenChatItem
import app.cardgame2.CardWindowPerson
import app.cardgame2.Team
import com.solvifen.app.feature.games.core.snapshot.CardGameRound

/**
 * One holder name serving several owners. The card module's use (CardGameModule.setListener and
 * getDescriptor): the table's seat roster ([roster]) and the callback holding the module
 * ([callback]), with the scoreboard's team sums in the companion.
 */
class MultiRoleHolder(@JvmField val roster: Any?, @JvmField val callback: Any?) {

    /**
     * The room chat list's row clock (LantaRenChatAdapter: `MultiRoleHolder(18)`): each row's name and bubble effects
     * run from the uptime its item was first bound ([getExpiryTime]), so a rebind keeps their phase.
     */
    constructor(@Suppress("UNUSED_PARAMETER") kind: Int) : this(null, null)

    private val itemTimes = HashMap<Long, Long>()

    /** The uptime at which [item] was first bound (the start of its row's name style animation). */
    fun getExpiryTime(item: LantaRenChatItem): Long = itemTimes.getOrPut(item.id) { SystemClock.uptimeMillis() }

    /** Forgets the times of the items no longer in [items] (each list submission). */
    fun retainItemTimestamps(items: List<LantaRenChatItem>) {
        val ids = items.mapTo(HashSet()) { it.id }
        itemTimes.keys.retainAll(ids)
    }

    companion object {
        /** A round's points for one of the two teams: the round's team points, else its seats' points added up. */
        @JvmStatic
        fun teamRoundPoints(round: CardGameRound, teams: List<List<Int>>, team: Int): Int =
            round.teamPoints.getOrNull(team)
                ?: teams.getOrNull(team).orEmpty().sumOf { seat -> round.points.getOrNull(seat) ?: 0 }

        /**
         * One side of the scoreboard: the team's seated players in roster order, shown on [side], and
         * its total (the game's team total, else its players' scores by [scoreOf] added up).
         */
        @JvmStatic
        fun teamScore(
            roster: List<Int>,
            teamTotals: List<Int>?,
            scoreOf: (Int) -> Int,
            teams: List<List<Int>>,
            players: Map<Int, CardWindowPerson>,
            team: Int,
            side: TeamSide,
        ): Team {
            val seats = roster.filter { seat -> teams.getOrNull(team)?.contains(seat) == true }
            val people = seats.mapNotNullTo(ArrayList()) { seat -> players[seat]?.copy(team = side) }
            val total = teamTotals?.getOrNull(team) ?: seats.sumOf(scoreOf)
            return Team(total, people)
        }
    }
}
