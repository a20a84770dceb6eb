/*
 * Picks which join action to offer for a family, and orders member lists with owners first, then
 * admins, then by nickname.
 */
package app.family

import com.solvifen.app.core.network.model.FamilyMemberItemDto
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto

object JoinActionResolver {
    fun resolveJoinAction(
        status: String,
        state: FamilyMyStateResponseDto,
        currentMembers: Int,
        maxMembers: Int
    ): JoinAvailability {
        // Trimming and lowercasing let " Pending " match. This check runs before the capacity
        // check, so a full family still offers cancel.
        val normalizedStatus = status.trim().lowercase()
        if (normalizedStatus == "pending") {
            return JoinAvailability.CANCEL_REQUEST
        }
        // A maxMembers of zero or less skips this check; for example, 10 of 10 returns
        // FAMILY_FULL.
        if (maxMembers > 0 && currentMembers >= maxMembers) {
            return JoinAvailability.FAMILY_FULL
        }
        if (state.can_join_family || state.membership_state == "pending_join") {
            return JoinAvailability.JOIN
        }
        return JoinAvailability.UNAVAILABLE
    }

    fun mapMembers(members: List<FamilyMemberItemDto>): List<FamilyMemberItemDto> {
        return members.sortedWith(Comparator { left, right ->
            val leftOwner = left.role.equals("owner", ignoreCase = true)
            val rightOwner = right.role.equals("owner", ignoreCase = true)
            if (leftOwner != rightOwner) {
                return@Comparator if (leftOwner) -1 else 1
            }
            val leftAdmin = left.role.equals("admin", ignoreCase = true)
            val rightAdmin = right.role.equals("admin", ignoreCase = true)
            if (leftAdmin != rightAdmin) {
                return@Comparator if (leftAdmin) -1 else 1
            }
            // Members of the same rank fall back to nickname order, ignoring case; sortedWith is
            // stable, so equal nicknames keep their input order.
            left.nick_name.compareTo(right.nick_name, true)
        })
    }
}
