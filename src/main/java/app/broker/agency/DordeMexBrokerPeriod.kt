/*
 * Holds one period's id, optional start and end dates, counts and cents.
 */
package app.broker.agency

import java.time.LocalDate

data class DordeMexBrokerPeriod(
    val periodId: Int,
    val start: LocalDate?,
    val end: LocalDate?,
    val members: Int,
    val achieved: Int?,
    val cents: Long,
)
