package app.lanrerel

import com.solvifen.app.core.network.model.LanreRelResultDto

/**
 * Snapshot of the current voice battle: round timing, both teams and the last result.
 */
data class LanreRelSnapshot(
    val status: RoundPhase,
    val roundNumber: Int,
    val roundId: Int,
    val roundStartTs: Int,
    val durationSec: Int,
    val serverNowTs: Int,
    val remainingSec: Int,
    /** Seconds left until the next round may start. */
    val cooldownRemainingSec: Int,
    /** The current gap length, for the progress bar's total. */
    val cooldownSec: Int,
    val hostTeam: Team,
    val red: LanreRelTeam,
    val blue: LanreRelTeam,
    /** The result of the last finished round, if any. */
    val lastResult: LanreRelResultDto?,
) {
    /** Which team is winning, by score; NONE on a tie. */
    fun winningTeam(): Team {
        // Only scores decide the leader; levels and progress never break a tie.
        val redScore = red.score
        val blueScore = blue.score
        // Equal scores, including both zero before any gift, give NONE rather than favouring the
        // host team.
        return when {
            redScore > blueScore -> Team.RED
            blueScore > redScore -> Team.BLUE
            else -> Team.NONE
        }
    }
}
