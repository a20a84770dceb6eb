/*
 * EventParser fills it from broker.ended_owner and clamps a negative membersMoved to zero.
 */
package agency

data class EndedOwnerEvent(
    val brokerUserId: Int?,
    val brokerName: String?,
    val membersMoved: Int?,
) : NetworkStateHolder
