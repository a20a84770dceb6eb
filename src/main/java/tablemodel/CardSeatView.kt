package tablemodel

/**
 * One occupied lobby seat, as cardgame.CardGameTable builds it from a snapshot seat and
 * TableRenderer lays it out: the server seat, whether it is the viewer's own, the host crown, the
 * ready tick (a bot counts as ready) and whether that tick is hidden (it is for a bot).
 */
data class CardSeatView(
    val seat: Int,
    val me: Boolean,
    val host: Boolean,
    val ready: Boolean,
    val readyHidden: Boolean,
)
