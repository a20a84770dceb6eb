package app.arena

import app.lanrerel.LanreRelSeatOccupant
import app.lanrerel.Team

/**
 * One of the arena's nine seats as drawn (ArenaStageController.renderStage): its team, who sits
 * there, whether it is the pinned host seat, locked or asked for, the occupant's amount, whether
 * its occupant leads a team (the top background) and is speaking.
 */
data class ArenaSeatState(
    val seatNumber: Int,
    val team: Team,
    val occupant: LanreRelSeatOccupant?,
    val pinned: Boolean,
    val locked: Boolean,
    val isRequest: Boolean,
    val amount: Long?,
    val topBackground: Boolean,
    val speaking: Boolean,
)
