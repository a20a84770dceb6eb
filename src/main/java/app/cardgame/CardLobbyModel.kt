package app.cardgame

/**
 * Seats keep insertion order; serverSeats may hold null for seats the server reports empty.
 */
data class CardLobbyModel(
    val seats: LinkedHashMap<Int, CardGameSeat>,
    val serverSeats: LinkedHashMap<Int, CardGameSeat?>,
    val buttons: LobbyStatus,
    val autoStartAtMs: Long?,
    val openSeats: List<CardGameSeat>,
    val variant: String?,
    val mode: String?,
)
