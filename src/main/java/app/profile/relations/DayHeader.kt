/*
 * A RelEvent entry pairing a LocalDate with its label text.
 */
package app.profile.relations

import java.time.LocalDate

data class DayHeader(
    val day: LocalDate,
    val label: String
) : RelEvent()
