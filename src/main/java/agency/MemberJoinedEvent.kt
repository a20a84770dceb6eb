/*
 * EventParser fills it from broker.member_joined and prefers the analytics nickname for
 * memberName.
 */
package agency

data class MemberJoinedEvent(
    val memberUserId: Int?,
    val memberName: String?,
    val agencyName: String?,
) : NetworkStateHolder
