package app.family

import com.solvifen.app.core.network.model.FamilyDetailResponseDto

/**
 * Per-user, per-family detail view. The toString override keeps the cache entry's name in logs,
 * not the class name.
 */
data class FamilyDetailState(
    val userId: Int,
    val familyId: Int,
    val detail: FamilyDetailResponseDto,
    val members: List<FamilyMemberDto>,
    val joinStatus: String,
    val rooms: List<FamilyRoomDto>,
    val updatedAtMs: Long
) {
    // Printed under the cache entry's name
    override fun toString(): String =
        "Entry(userId=$userId, familyId=$familyId, detail=$detail, members=$members, joinStatus=$joinStatus, rooms=$rooms, updatedAtMs=$updatedAtMs)"
}
