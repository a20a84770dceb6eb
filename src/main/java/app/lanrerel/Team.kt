package app.lanrerel

/** Side of the voice battle: the red or the blue team, or neither. */
enum class Team {
    RED,
    BLUE,
    NONE;

    /** The battle seats (2 to 9) on this team, in order; none for NONE (PipSheet draws one pip per seat). */
    fun slots(): List<Int> = (2..9).filter { forSeat(it, NONE) == this }

    companion object {
        /**
         * Team of a battle seat (1 to 9). Seat 1 is the host's seat and takes the host's team;
         * seats 2 to 5 are red, 6 to 9 blue; any other seat is on no team.
         */
        fun forSeat(seat: Int, hostTeam: Team): Team = when (seat) {
            1 -> hostTeam
            in 2..5 -> RED
            in 6..9 -> BLUE
            else -> NONE
        }
    }
}
