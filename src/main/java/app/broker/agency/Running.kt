package app.broker.agency

import java.time.LocalDate

/**
 * Data class for the running period's dates and achieved value, each one nullable.
 */
public data class Running(
	public val start: LocalDate?,
	public val end: LocalDate?,
	public val achieved: Int?,
	public val settlesAfter: LocalDate?,
)
