/*
 * Pairs a user id and family id with one family detail response and the millisecond time it was
 * last updated.
 */
package app.family

import com.solvifen.app.core.network.model.FamilyDetailResponseDto

data class FamilyDetailRecord(
    val userId: Int,
    val familyId: Int,
    val detail: FamilyDetailResponseDto,
    val updatedAtMs: Long
) {
    // Printed under the cache entry's name
    override fun toString(): String =
        "Entry(userId=$userId, familyId=$familyId, detail=$detail, updatedAtMs=$updatedAtMs)"
}
