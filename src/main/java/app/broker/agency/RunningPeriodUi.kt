/*
 * Holds a running period's dates, days left, gold, hours and settle date; the mapper puts zero for
 * missing gold or hours.
 */
package app.broker.agency

import java.time.LocalDate

data class RunningPeriodUi(
    val start: LocalDate?,
    val end: LocalDate?,
    val daysLeft: Int?,
    val gold: Long,
    val hours: Double,
    val settlesAfter: LocalDate?,
) : NavigationTarget {
    override fun toString() =
        "Running(start=$start, end=$end, daysLeft=$daysLeft, gold=$gold, hours=$hours, settlesAfter=$settlesAfter)"
}
