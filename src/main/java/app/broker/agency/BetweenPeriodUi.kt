package app.broker.agency

import java.time.LocalDate

/** "Between periods" state with the date the next period starts. */
data class BetweenPeriodUi(val nextStart: LocalDate) : NavigationTarget {
    /**
     * Log form with the next start date.
     */
    override fun toString() = "Between(nextStart=$nextStart)"
}
