/*
 * Describes one row: its seat ids, a SeatStyle tier and an arrangement.
 */
package app.voice.seat

import seatstyle.SeatStyle

data class RowPlan(val seatIds: List<Int>, val tier: SeatStyle, val arrangement: SeatLayoutSpec)
