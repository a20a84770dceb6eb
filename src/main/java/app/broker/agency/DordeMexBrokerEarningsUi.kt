/*
 * Data class holding the broker earnings UI state: the last and running period summaries, an
 * example split and the loaded periods with paging flags.
 */
package app.broker.agency

public data class DordeMexBrokerEarningsUi(
	public val mode: String?,
	public val percent: Int,
	public val last: Last?,
	public val running: Running?,
	public val example: Example?,
	public val periods: List<DordeMexBrokerPeriod>,
	public val total: Int,
	public val loadingMore: Boolean,
) {
	public companion object
}
