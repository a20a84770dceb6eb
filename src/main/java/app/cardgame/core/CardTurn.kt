package app.cardgame.core

import app.layout.Seat

/**
 * Active turn clock for one seat, in server milliseconds.
 */
data class CardTurn(
    val seat: Seat,
    val startedServerMs: Long,
    val deadlineServerMs: Long,
)
