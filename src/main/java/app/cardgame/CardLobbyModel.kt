package app.cardgame

import app.layout.Seat
import tablemodel.CardSeatView

/**
 * Seats keep insertion order (N, W, E, S, as the table builds them); `seats` holds null for a seat
 * the server reports empty, and `serverSeats` gives each relative seat's server seat number.
 */
data class CardLobbyModel(
    val seats: Map<Seat, CardSeatView?>,
    val serverSeats: Map<Seat, Int>,
    val buttons: LobbyStatus,
    val autoStartAtMs: Long?,
    val openSeats: List<Int>,
    val variant: String?,
    val mode: String?,
)
