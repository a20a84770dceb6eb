package app.cardgame2

/**
 * Result shown by the winner overlay; team fields are used for paired kinds and ranking for solo
 * kinds.
 */
data class CardGameWinnerModel(
    val kind: CardRow,
    val us: List<CardWindowPerson> = emptyList(),
    val them: List<CardWindowPerson> = emptyList(),
    val usScore: Int = 0,
    val themScore: Int = 0,
    /** Solo standings; the first entry is drawn as the leader. */
    val ranking: List<Pair<CardWindowPerson, Int>> = emptyList(),
    /** Server time (ms) at which the lobby starts; drives the countdown bar. */
    val lobbyAtMs: Long?,
)
