/*
 * Carries one archive period's slip figures; achieved count and broker cents may be absent.
 */
package app.agency.archive

data class DordeMexArchiveSlip(
    val period: ArchivePeriod,
    val members: Int,
    val gold: Long,
    val hours: Double,
    val achieved: Int?,
    val usersCents: Long,
    val brokersCents: Long?,
    val ownerCents: Long,
)
