/*
 * Copies the room's member list into the shared profile cache and moderator set, and that
 * moderator set then decides the audio-mixing privilege and the UI refreshes keyed by roomId.
 * After a fixed 350 ms pause it refreshes the badge, loads system messages into the chat view and
 * warms the big-win banner SVGA.
 */
package app.cybeza

import app.media.support.AudioMixingManager
import app.voice.room.VoiceMemberCache
import app.badge3.SvgaCache
import app.util3.AppUtils
import com.solvifen.app.core.network.model.LantaRenStateDto
import kotlinx.coroutines.delay

// Each step is best-effort: a failing step is ignored and the following ones still run.
private suspend fun roomEntryLoadJob(isInitialJoin: Boolean, deps: Deps, roomId: Int, state: LantaRenStateDto) {
    val context = deps.context
    val depsRoomId = deps.roomId
    // If refreshMembers or the loop throws partway, entries cached before the throw stay.
    runCatching {
        val members = VoiceMemberCache.refreshMembers(depsRoomId, true, 0L)
        for (dto in members) {
            val user = dto.user
            deps.userProfileCache[user.user_id] = user
            if (dto.is_admin) {
                // The list has one element, so this runs once; ids of zero or below are never
                // added.
                for (number in listOf(user.user_id)) {
                    val intValue = number.toInt()
                    if (intValue > 0) {
                        deps.roomModeratorUserIds.add(intValue)
                    }
                }
            }
            // Matches against the roomId parameter, not deps.roomId; the nickname is applied only
            // when the provider returns null or blank.
            if (user.user_id == roomId) {
                val sequence: CharSequence? = deps.currentUserDisplayNameProvider.invoke()
                if (sequence == null || sequence.isBlank()) {
                    deps.setCurrentUserDisplayName.invoke(user.nick_name)
                }
            }
        }
    }
    // For example, isInitialJoin false with roomId in the moderator set still gives true.
    val isPrivileged = isInitialJoin || deps.roomModeratorUserIds.contains(roomId)
    AudioMixingManager.setPrivileged(isPrivileged)
    deps.updateMoreToolsVisibility.invoke(roomId)
    deps.refreshEntertainmentGameUiForPrivilegeChange.invoke(roomId)
    delay(350L)
    runCatching {
        deps.refreshC2cBadgeFromServer.invoke()
    }
    runCatching {
        deps.systemMessagesController.load(context, depsRoomId, deps.chatView)
    }
    runCatching {
        // Blank URLs become null before normalizing; the check below also catches a blank
        // normalized result.
        val bannerUrl: String? = state.big_win_banner_svga_url
            ?.let { if (it.isBlank()) null else it }
            ?.let { AppUtils.normalizeMediaUrl(it) }
        if (!bannerUrl.isNullOrBlank()) {
            val applicationContext = context.applicationContext
            SvgaCache.prefetch(applicationContext, listOf(bannerUrl))
            SvgaCache.preloadAll(applicationContext, listOf(bannerUrl), 1)
        }
    }
}
