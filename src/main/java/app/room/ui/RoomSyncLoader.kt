/*
 * Loads a room in two steps. The first fetches state with callApi and applies it on Main. The
 * second reaches VoiceMemberCache only after the first succeeds, since every failure in the first
 * returns early. Member data is grouped off Main. Then, on Main, it replaces the profile cache,
 * adds moderators, refreshes users already shown in chat and rebinds the current user.
 */
package app.room.ui

import app.session2.UserSession2
import app.voice.room.VoiceMemberCache
import app.lantaren.chat.LantaRenChatUserPresentation
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Phase 1 (critical): fetch room state then apply on Main.
 * Phase 2 (non-critical): load full member list and update the chat view on Main.
 */
context(callbacks: RoomStateApplier)
internal suspend fun RoomConnectionManager.loadRoomSync(
    userId: Int,
    roomId: Int,
    version: Int,
    roomQueryId: String,
) {
    with(callbacks) {
        // -- Phase 1 (critical): room state --
        val dto: LantaRenStateDto
        try {
            dto = callApi(userId = userId, roomId = roomId, roomQueryId = roomQueryId)
            // Checking before the dispatcher switch avoids a Main hop for a stale session. The
            // check on Main is repeated because the session can change while waiting for the
            // dispatcher.
            if (!checkSessionActive(userId = userId, version = version)) return
            withContext(Dispatchers.Main) {
                if (!checkSessionActive(userId = userId, version = version)) return@withContext
                applyRoomState(dto, roomId, version)
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation still propagates instead of being caught by the generic
            // Exception branch below.
            throw e
        } catch (e: Exception) {
            if (e is HttpException) {
                // Only 403 and 404 lead to a join attempt. Other failures, and whatever
                // tryJoinRoom does, end the call with no member load.
                if (e.code() == 403 || e.code() == 404) {
                    tryJoinRoom(userId, roomId, version, roomQueryId)
                }
            }
            return
        }

        // -- Phase 2 (non-critical): full member list --
        try {
            val members = VoiceMemberCache.refreshMembers(userId, false, 20000L)
            if (members.isNotEmpty()) {
                // Keyed by user_id, so a duplicated member keeps its first position but its last
                // profile. For example, members 1, 2, 1' give {1: 1', 2: 2}.
                val mergedProfiles = LinkedHashMap<Int, AudienceUserProfileDto>()
                val serverAdminIds = LinkedHashSet<Int>()
                for (m in members) {
                    mergedProfiles[m.user.user_id] = m.user
                    if (m.is_admin) serverAdminIds.add(m.user.user_id)
                }
                withContext(Dispatchers.Main) {
                    if (!checkSessionActive(userId = userId, version = version)) return@withContext
                    // Falls back to 0 so that the per-user block below is skipped when no id is
                    // stored.
                    val myUserId = UserSession2.getUserId(deps.context) ?: 0
                    // Clearing first makes the cache hold exactly this member list, dropping
                    // profiles of users no longer returned.
                    deps.userProfileCache.clear()
                    deps.userProfileCache.putAll(mergedProfiles)
                    // Ids of 0 or below are skipped. Moderators are only added here, never
                    // removed.
                    for (id in serverAdminIds) {
                        if (id > 0) deps.roomModeratorUserIds.add(id)
                    }
                    val chatAdapter = deps.chatViewProvider.host.chatView()
                    val currentInChat = chatAdapter.chatUserIds()
                    // Only users already present in the chat view are refreshed; members not in it
                    // are left out.
                    if (currentInChat.isNotEmpty()) {
                        val ownerId = deps.roomOwnerUserIdProvider.roomInfo.ownerUserId
                        // With owner 7 and admins {7, 9}, user 7 gets isRoomOwner true and
                        // isRoomAdmin false, and user 9 gets isRoomAdmin true. With no owner,
                        // every admin id is flagged as an admin.
                        val updated = mergedProfiles.mapNotNull { (id, profile) ->
                            if (id !in currentInChat) return@mapNotNull null
                            LantaRenChatUserPresentation(
                                userId = id,
                                nickName = profile.nick_name,
                                headImage = profile.head_image,
                                userLevel = profile.user_level,
                                receiverLevel = profile.receiver_level,
                                sex = profile.sex,
                                birthday = profile.birthday,
                                badgeUrl = profile.vip_icon,
                                noticeStyle = profile.noble_level,
                                vipNameColor = profile.vip_name_color,
                                nameStyle = profile.name_style,
                                isInvisibleMode = profile.is_admin,
                                isInMysteriousRoom = profile.is_mysterious_in_room,
                                isRoomOwner = ownerId != null && id == ownerId,
                                isRoomAdmin = (ownerId == null || id != ownerId) && id in serverAdminIds,
                            )
                        }
                        chatAdapter.updateUsers(updated)
                    }
                    if (myUserId > 0) {
                        deps.updateMoreToolsVisibility(myUserId)
                        deps.entertainmentGameController.bindUser(myUserId)
                    }
                }
            }
        } catch (e: Exception) {
            // The member list is optional; any failure here is ignored.
        }
    }
}
