/*
 * Event for a seated player moving from one team to another.
 */
package app.lanrerel

data class SeatSwapped(
        val player: LanreRelSeatOccupant,
        val from: Team,
        val to: Team,
) : LanreRelEvent
