package app.arena.timer

import app.lanrerel.LanreRelSeatOccupant

/** One seat as the battle arena reads it from the room's seat list, before it is given a team. */
data class ArenaSeatInput(
    val occupant: LanreRelSeatOccupant?,
    val banned: Boolean,
    val requested: Boolean,
    /** The occupant's gift amount in the running battle, when the room has one for them. */
    val amount: Long?,
    val speaking: Boolean,
)
