/*
 * Captures one family's member list as seen by one user, stamped with the millisecond time it was
 * updated.
 */
package app.family

import com.solvifen.app.core.network.model.FamilyMemberItemDto

data class FamilyMembersSnapshot(
    val userId: Int,
    val familyId: Int,
    val members: List<FamilyMemberItemDto>,
    val updatedAtMs: Long
) {
    // Printed under the cache entry's name
    override fun toString(): String =
        "Entry(userId=$userId, familyId=$familyId, members=$members, updatedAtMs=$updatedAtMs)"
}
