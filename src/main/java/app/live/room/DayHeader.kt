/*
 * A log row carrying a calendar date and its display label.
 */
package app.live.room

import java.time.LocalDate

data class DayHeader(
    val date: LocalDate,
    val label: String
) : LogRow {
    override fun toString(): String = "Day(day=$date, label=$label)"
}
