/*
 * Ongoing period: dates, days left, and accumulated gold and hours.
 */
package agency3

import java.time.LocalDate

internal data class Running(val start: LocalDate?, val end: LocalDate?, val daysLeft: Int?, val gold: Long, val hours: Double) : PeriodState
