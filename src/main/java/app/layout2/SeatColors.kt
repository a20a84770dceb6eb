/*
 * Holds three fixed CardGameSession instances, each built from five constant ints, and maps each
 * Team value to one of them.
 */
package app.layout2

import app.dispatch.CardGameSession
import app.lanrerel.Team

object SeatColors {
    val paletteFirst = CardGameSession(-20342, -53931, -7468235, -1073795755, -1711310708)
    val paletteSecond = CardGameSession(-5705473, -13665281, -15585137, -1087407105, -1720142593)
    val paletteThird = CardGameSession(-3664, -872164, -6526459, -1711290288, -1711285108)

    /**
     * Each call returns the same shared instance, and since the when has no else branch, a new
     * Team constant must be mapped here before this compiles.
     */
    fun paletteFor(team: Team) = when (team) {
        Team.RED -> paletteFirst
        Team.BLUE -> paletteSecond
        Team.NONE -> paletteThird
    }
}
