/*
 * Bundles, for one user and one family, the detail response, the member list, a join status
 * string, the room list and the millisecond update time. Every field is required and non-null.
 */
package app.family

import com.solvifen.app.core.network.model.FamilyDetailResponseDto
import com.solvifen.app.core.network.model.FamilyMemberItemDto
import com.solvifen.app.core.network.model.LantaRenDto

data class FamilyDetailState(
    val userId: Int,
    val familyId: Int,
    val detail: FamilyDetailResponseDto,
    val members: List<FamilyMemberItemDto>,
    val joinStatus: String,
    val rooms: List<LantaRenDto>,
    val updatedAtMs: Long
) {
    // Printed under the cache entry's name
    override fun toString(): String =
        "Entry(userId=$userId, familyId=$familyId, detail=$detail, members=$members, joinStatus=$joinStatus, rooms=$rooms, updatedAtMs=$updatedAtMs)"
}
