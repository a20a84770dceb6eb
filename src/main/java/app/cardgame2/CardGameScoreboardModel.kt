package app.cardgame2

/**
 * Scoreboard data: the two teams (us, them) in a team game, else each player with their total; the
 * rows, one per round; and the title of the rows' column. teams and rowsTitle may be null.
 */
data class CardGameScoreboardModel(
  val teams: Pair<Team, Team>?,
  val players: List<Pair<CardWindowPerson, Int>>,
  val kingdoms: ArrayList<Kingdom>,
  val rowsTitle: String?
)
