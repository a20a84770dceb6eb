package app.broker.agency

import java.time.LocalDate

/**
 * Data class summarising the last period's dates, amount in cents, achieved value and payment
 * date.
 */
public data class Last(
	public val periodId: Int,
	public val start: LocalDate?,
	public val end: LocalDate?,
	public val cents: Long,
	public val achieved: Int,
	public val paidOn: LocalDate?,
)
