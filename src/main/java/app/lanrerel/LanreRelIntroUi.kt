package app.lanrerel

/** The intro shown when a round starts: its timing and the players of both teams. */
data class LanreRelIntroUi(
    val roundNumber: Int,
    val durationSec: Int,
    val startedAtMs: Long,
    val endsAtMs: Long,
    val redPlayers: List<Player>,
    val bluePlayers: List<Player>,
)
