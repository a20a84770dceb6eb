package app.lanrerel

/** One team column on the result card: score, top player (star), and team supporters. */
data class LanreRelResultColumn(
    val team: Team,
    val score: Long,
    val star: Player?,
    val supporters: ArrayList<Player>,
)
