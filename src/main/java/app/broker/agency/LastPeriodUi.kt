package app.broker.agency

import java.time.LocalDate

/** "Last period" payout headline. */
data class LastPeriodUi(
    val periodId: Int,
    /** End date of the last period. */
    val periodEnd: LocalDate?,
    val cents: Long,
    val achieved: Int?,
    val paidOn: LocalDate?,
) {
    /**
     * Log form listing all fields.
     */
    override fun toString() =
        "Last(periodId=$periodId, periodEnd=$periodEnd, cents=$cents, achieved=$achieved, paidOn=$paidOn)"
}
