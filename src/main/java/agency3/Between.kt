/*
 * Gap between owner periods: next start, prior end, payout-settled flag.
 */
package agency3

import java.time.LocalDate

internal data class Between(val nextStart: LocalDate, val previousEnd: LocalDate, val settled: Boolean) : PeriodState
