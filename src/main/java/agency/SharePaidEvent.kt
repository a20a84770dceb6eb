/*
 * EventParser fills it from broker.share_paid, and missing paid cents default to zero.
 */
package agency

data class SharePaidEvent(
    val periodKey: String?,
    val brokerPaidFudCents: Long,
    val membersCount: Int?,
) : NetworkStateHolder
