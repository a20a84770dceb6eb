package app.family

/**
 * Join requests for one family as seen by one user, with update time.
 */
data class FamilyRequestsSnapshot(
    val userId: Int,
    val familyId: Int,
    val requests: List<FamilyJoinRequestDto>,
    val updatedAtMs: Long
) {
    // Printed under the cache entry's name
    override fun toString(): String =
        "Entry(userId=$userId, familyId=$familyId, requests=$requests, updatedAtMs=$updatedAtMs)"
}
