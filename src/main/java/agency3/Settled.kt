/*
 * Last owner payout: amount in cents, period end and payment date.
 */
package agency3

import java.time.LocalDate

data class Settled(val cents: Long, val periodEnd: LocalDate?, val paidOn: LocalDate?)
