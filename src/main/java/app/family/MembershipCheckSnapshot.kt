/*
 * Has the same fields and string form as MembershipCheckResult: a user's membership state for a
 * family, three nullable pending ids and the check time in milliseconds.
 */
package app.family

data class MembershipCheckSnapshot(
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
