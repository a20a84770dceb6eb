/*
 * Applies an audience snapshot to room state and to the chat view. It reads the host/admin status
 * first and returns quietly if that read throws. It then replaces the shared profile cache, adds
 * moderator ids to the shared set and sends presentation updates for users the chat view already
 * holds. Finally it refreshes privilege-dependent UI only when the host/admin status differs from
 * the first read, then rechecks the game captain; an exception in this phase is logged, not
 * rethrown.
 */
package app.gift.socket

import app.audience.AudienceSnapshot
import app.lantaren.chat.LantaRenChatUserPresentation
import app.util5.PathParser
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView

internal suspend fun audienceRefreshCoroutine(
    deps: RoomDeps3,
    roomId: Int,
    snapshot: AudienceSnapshot,
) {
    val moderatorIds = deps.roomModeratorUserIds
    // The status is read before the cache and moderator set change, so the comparison at the end
    // can tell whether applying the snapshot changed it.
    val wasHost: Boolean = try {
        deps.isCurrentUserHostOrAdmin(roomId) as Boolean
    } catch (e: Exception) {
        // A failure here ends the refresh before anything is modified, and nothing is logged.
        return
    }

    val userProfileCache = deps.userProfileCache
    val profiles = snapshot.profiles
    try {
        // Replace the cached profiles with the snapshot.
        userProfileCache.clear()
        userProfileCache.putAll(profiles)
        // Record moderator ids.
        for (uidD in snapshot.moderatorIds) {
            val uid = uidD
            // Zero and negative ids are skipped, and ids are only ever added, so a moderator
            // absent from this snapshot stays in the set.
            if (uid > 0) moderatorIds.add(uid)
        }

        // Push profile data for the users the chat view already knows.
        val chatView: LantaRenChatView = deps.chatViewProvider() as LantaRenChatView
        val memberIds = chatView.collectUserIds()
        // Profiles for users the chat view does not list are dropped, and an empty view skips the
        // mapping entirely.
        if (memberIds.isNotEmpty()) {
            // With owner 7 and moderators {7, 9}, user 7 is marked owner only and 9 moderator; a
            // null owner marks nobody as owner and every listed moderator as moderator.
            val ownerId: Int? = deps.roomOwnerUserIdProvider() as Int?
            val updates: List<LantaRenChatUserPresentation> = profiles.mapNotNull { (uid, profile) ->
                if (!memberIds.contains(uid)) return@mapNotNull null
                LantaRenChatUserPresentation(
                    userId = uid,
                    displayName = profile.nick_name,
                    avatarUrl = profile.head_image,
                    userLevel = profile.user_level,
                    receiverLevel = profile.receiver_level,
                    sex = profile.sex,
                    birthday = profile.birthday,
                    vipIconUrl = profile.vip_icon,
                    vipLevel = profile.noble_level,
                    vipNameColor = profile.vip_name_color,
                    nameStyle = profile.name_style,
                    dailyTopRank = profile.daily_top_rank,
                    isGlobalAdmin = profile.is_admin,
                    isMysteriousInRoom = profile.is_mysterious_in_room,
                    isRoomOwner = ownerId != null && uid == ownerId,
                    isRoomModerator = (ownerId == null || uid != ownerId) && (uid in moderatorIds),
                )
            }
            chatView.applyUpdates(updates)
        }
        // Re-evaluate the privilege-dependent UI when the host/admin status changed.
        if (wasHost != deps.isCurrentUserHostOrAdmin(roomId) as Boolean) {
            deps.updateMoreToolsVisibility(roomId)
            deps.updateSeatRequestsFabVisibility()
            deps.refreshEntertainmentGameUiForPrivilegeChange(roomId)
        }
        // Always re-check the game captain.
        deps.updateSudCaptainIfNeeded(roomId)
    } catch (e: Exception) {
        // Only the exception class name is logged, not its message.
        PathParser.logDiagnosticWarning("ws", "audience_refresh_failed", "room=$roomId error=${e.javaClass.simpleName}")
    }
}
