package app.agency.archive

import java.time.LocalDate

/** One archived agency period, as the archive slips and snapshots show it; dates are null when unparsable. */
data class ArchivePeriod(
    val id: Int,
    val targetSystem: String,
    val startDate: LocalDate?,
    val endDate: LocalDate?,
)
