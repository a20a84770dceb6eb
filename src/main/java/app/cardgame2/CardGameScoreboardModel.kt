package app.cardgame2

/**
 * Scoreboard data; teams and rowsTitle may be null.
 */
data class CardGameScoreboardModel(
  val teams: Pair<*, *>?,
  val players: List<Any?>,
  val kingdoms: ArrayList<Kingdom>,
  val rowsTitle: String?
)
