package app.cardgame.core

import app.layout.Seat

/**
 * The renderer's input, mapped out of a [CardGameSnapshot] by [CardTableMapper].
 * `legal` holds the cards the play action currently allows.
 */
data class CardTableModel(
    val sessionId: String,
    val revision: Long,
    val roundKey: String,

    /** Index of the current trick. */
    val trickIndex: Int,
    /** The viewer has no seat at the table. */
    val spectator: Boolean,

    val pods: Map<Seat, CardPodModel>,

    val hand: List<CardFace>,
    val handFaceDown: Int,
    val legal: Set<String>,
    val myTurn: Boolean,
    val canPass: Boolean,

    /** Server-ms instant taken from the clock; 0 when the clock gives none. */
    val opensAtServerMs: Long,

    val trick: List<ItemContent>,
    val lastTrick: List<ItemContent>,
    val lastTrickWinner: Seat?,
    val points: Map<Seat, Int?>,

    val turn: CardTurn?,
    val chip: StatusLine?,
    val minis: Map<Seat, Int>,
    val miniCenter: String,
    val watermark: String,

    val seatCards: Map<Seat, Int>,

    val lobby: Boolean,
    /** Dealer seat relative to the viewer; null when the view names none. */
    val dealer: Seat?,
) {
    /**
     * The four seats in [CardTableMapper.seatOrder], starting at the seat after
     * the dealer. Without a dealer, [Seat.S] is used as the anchor.
     */
    fun seatsAfterDealer(): List<Seat> = CardTableMapper.seatOrder.let { order ->
        val start = order.indexOf(dealer ?: Seat.S)
        // With dealer at E (index 1), start is 1 and the result is N, W, S, E; the modulo wraps
        // past the end of the four-seat order.
        List(4) { order[(start + 1 + it) % 4] }
    }
}
