/*
 * Captures one family's join request list for one user, stamped with the millisecond time it was
 * updated.
 */
package app.family

import com.solvifen.app.core.network.model.FamilyJoinRequestItemDto

data class FamilyRequestsSnapshot(
    val userId: Int,
    val familyId: Int,
    val requests: List<FamilyJoinRequestItemDto>,
    val updatedAtMs: Long
) {
    // Printed under the cache entry's name
    override fun toString(): String =
        "Entry(userId=$userId, familyId=$familyId, requests=$requests, updatedAtMs=$updatedAtMs)"
}
