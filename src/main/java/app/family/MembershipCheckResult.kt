/*
 * Records a user's membership state in one family, nullable ids for a pending created family,
 * joined family and join request, and the check time in milliseconds.
 */
package app.family

data class MembershipCheckResult(
    val userId: Int,
    val familyId: Int,
    val membershipState: String,
    val pendingCreateFamilyId: Int?,
    val pendingJoinFamilyId: Int?,
    val pendingJoinRequestId: Int?,
    val checkedAtMs: Long
) {
    // Printed under the cache entry's name
    override fun toString(): String =
        "Entry(userId=$userId, familyId=$familyId, membershipState=$membershipState, pendingCreateFamilyId=$pendingCreateFamilyId, pendingJoinFamilyId=$pendingJoinFamilyId, pendingJoinRequestId=$pendingJoinRequestId, checkedAtMs=$checkedAtMs)"
}
