/*
 * Data class pairing a title with agency and broker amounts in cents.
 */
package app.broker.agency

public data class Example(
	public val title: String?,
	public val agencyCents: Long,
	public val brokerCents: Long,
)
