/*
 * Applies an incoming audience event to the cached profile of the room's own user and pushes a
 * refreshed seat presentation. invokeSuspend merges the event's nickname and head image into the
 * cached DTO, writes it back, then builds the presentation from the decoded name and the
 * normalized avatar, and finally passes any new head image to headImageCallback.
 */
package app.cybeza

import app.text.NicknameFormatter
import app.util3.AppUtils
import app.lantaren.chat.LantaRenChatUserPresentation
import audience.AudienceEvent
import com.solvifen.app.core.network.model.AudienceUserProfileDto

class AudienceProfileUpdateJob(
    private val roomIdSource: () -> Int,
    private val profileCache: java.util.concurrent.ConcurrentHashMap<Int, AudienceUserProfileDto>,
    private val sessionIdProvider: () -> String?,
    private val userIdProvider: () -> Int?,
    private val seatUpdater: (LantaRenChatUserPresentation) -> Unit,
    private val headImageCallback: (String) -> Unit
) {
    fun invokeSuspend(event: AudienceEvent) {
        val roomId = roomIdSource()
        // Only events for the current positive roomId are handled; roomId 0, or an event for
        // another user, returns before the cache or any callback is touched.
        if (roomId <= 0 || event.userId != roomId) return

        val existing = profileCache[roomId]
        val updatedNick = event.nickname
        val updatedHeadImage = event.headImage
        
        // With no cached profile nothing is created, so updated stays null and the presentation
        // uses only the event's own fields.
        val updated = if (existing != null) {
            // A null event field keeps the cached value, while a new head image also clears
            // headImageWebp so an older webp variant is not kept beside it.
            existing.copy(
                nick_name = updatedNick ?: existing.nick_name,
                headImageBaseline = updatedHeadImage ?: existing.headImageBaseline,
                headImageWebp = if (updatedHeadImage != null) null else existing.headImageWebp
            )
        } else null

        if (updated != null) {
            profileCache[roomId] = updated
        }

        val name = updatedNick ?: updated?.nick_name
        val displayName = name?.let { NicknameFormatter.decodeText(it) }
        // The cached DTO's head_image wins; the event's head image is used only when there is no
        // cached profile or that field is null.
        val avatarUrl = updated?.head_image ?: updatedHeadImage
        val normalizedAvatarUrl = avatarUrl?.let { AppUtils.normalizeMediaUrl(it) }

        seatUpdater(
            LantaRenChatUserPresentation(
                userId = roomId,
                displayName = displayName,
                avatarUrl = normalizedAvatarUrl,
                hasNewAvatar = updatedHeadImage != null
            )
        )

        // Both hasNewAvatar and this callback depend only on the event's head image, not on the
        // merged profile.
        updatedHeadImage?.let {
            headImageCallback(it)
        }
    }
}
