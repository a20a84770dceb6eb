/*
 * Fills the gift sheet's seat-target list and selection from room stats and mirrors the result
 * into AudioState. In single-target mode with a positive target id, it first shows a placeholder
 * row. It then loads stats and profile concurrently on the IO dispatcher and replaces the row with
 * the resolved name, avatar and seat. Otherwise it lists the owner first, then the other seated
 * users, and picks a default selection. Any exception is swallowed, leaving whatever was already
 * submitted.
 */
package app.voice.room

import com.solvifen.app.R
import app.util3.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class LantaRenSeatSync(
    private val skipSync: Boolean,
    private val fragment: GiftBottomSheet,
    private val fallbackTarget: SeatTargetUi?
) {
    suspend fun sync(scope: CoroutineScope) {
        try {
            if (skipSync) return
            if (fragment.singleTargetOnly) {
                val targetUserId = fragment.targetUserId
                if (targetUserId > 0) {
                    // With no fallbackTarget, the placeholder uses a non-blank targetName or the
                    // generic user label, with no avatar and no seat.
                    val fallback = fallbackTarget ?: SeatTargetUi(targetUserId, fragment.targetName?.takeUnless { it.isBlank() } ?: fragment.getString(R.string.lbl_action_user), null, null)
                    fragment.seatTargetsAdapter.submitItems(listOf(fallback))
                    fragment.selectedTargetIds.clear()
                    fragment.selectedTargetIds.add(fragment.targetUserId)
                    fragment.syncSeatSelection()
                    fragment.targetMode = "user"
                }
            }
            if (fragment.singleTargetOnly && fragment.targetUserId > 0) {
                // Both loads start before either is awaited, so they overlap; a failure in either
                // surfaces at await and ends in the catch with the placeholder still shown.
                val statsAsync = scope.async(Dispatchers.IO) { LantaRenStatsLoader(fragment)() }
                val profileAsync = scope.async(Dispatchers.IO) { LantaRenProfileLoader(scope, fragment)() }
                val stats = statsAsync.await()
                // The target's seat counts only if it is occupied by that exact user id; otherwise
                // seatId stays null.
                val seatTarget = stats.seats.firstOrNull { it.occupied && it.user?.user_id == fragment.targetUserId }
                val seatId = seatTarget?.seat_id
                val profile = profileAsync.await()
                val profileUser = profile?.user
                // an explicitly given target name wins over the loaded profile
                val resolvedName = fragment.targetName?.takeUnless { it.isBlank() } ?: if (profileUser != null) profileUser.nick_name else (seatTarget?.user?.nick_name ?: (fallbackTarget?.name ?: fragment.getString(R.string.lbl_action_user)))
                // Avatar order is profile, then seat user, then fallback; a null from
                // normalizeMediaUrl moves on to the next source.
                val resolvedAvatar = AppUtils.normalizeMediaUrl(profile?.user?.head_image) ?: (AppUtils.normalizeMediaUrl(seatTarget?.user?.head_image) ?: fallbackTarget?.avatarUrl)
                val target = SeatTargetUi(fragment.targetUserId, resolvedName, resolvedAvatar, seatId)
                fragment.seatTargetsAdapter.submitItems(listOf(target))
                AudioState.activeSessions = fragment.roomId
                val ownerId = stats.owner_user_id
                AudioState.lastSeatId = if (ownerId > 0) ownerId else null
                AudioState.seatList = listOf(target)
                fragment.selectedTargetIds.clear()
                fragment.selectedTargetIds.add(fragment.targetUserId)
                fragment.syncSeatSelection()
                fragment.targetMode = "user"
            } else {
                val liveStats = withContext(Dispatchers.IO) { LantaRenStatsLoader(fragment)() }
                val ownerId = liveStats.owner_user_id
                val targets = mutableListOf<SeatTargetUi>()
                if (ownerId > 0) {
                    val ownerSeat = liveStats.seats.firstOrNull { it.occupied && it.user?.user_id == ownerId }
                    // A null or blank owner nickname falls back to the literal "Host".
                    val ownerName = liveStats.owner_nick_name?.takeUnless { it.isBlank() } ?: "Host"
                    targets.add(SeatTargetUi(ownerId, ownerName, AppUtils.normalizeMediaUrl(liveStats.owner_head_image), ownerSeat?.seat_id))
                }
                // Seats without a user are filtered out first, so the non-null assertion holds.
                val seatTargets = liveStats.seats.filter { it.occupied && it.user != null }.map { s -> val usr = s.user!!; SeatTargetUi(usr.user_id, usr.nick_name, AppUtils.normalizeMediaUrl(usr.head_image), s.seat_id) }
                // Removing the owner avoids a duplicate row: owner 7 with users 7 and 9 seated
                // yields targets [7, 9].
                val validTargets = seatTargets.filter { it.userId > 0 && it.userId != ownerId }
                targets.addAll(validTargets)
                fragment.seatTargetsAdapter.submitItems(targets)
                AudioState.activeSessions = fragment.roomId
                AudioState.lastSeatId = if (liveStats.owner_user_id > 0) liveStats.owner_user_id else null
                AudioState.seatList = targets.toList()
                // Only this path records lastPollTime.
                AudioState.lastPollTime = System.currentTimeMillis()
                fragment.selectedTargetIds.clear()
                // The selection was just cleared, so a null or non-positive pick leaves nothing
                // selected and targetUserId unchanged.
                val restoredUser = pickDefaultTarget(targets.map { it.userId }, fragment.targetUserId, ownerId)
                if (restoredUser != null && restoredUser > 0) {
                    fragment.selectedTargetIds.add(restoredUser)
                    fragment.targetUserId = restoredUser
                }
                fragment.syncSeatSelection()
                fragment.targetMode = "user"
            }
        } catch (ex: Exception) {
            // sync failures are ignored
        }
    }
}
