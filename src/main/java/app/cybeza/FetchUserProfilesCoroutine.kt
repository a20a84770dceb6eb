/*
 * Requests profiles for a batch of user ids in one room and turns each profile that has a positive
 * user id into a chat presentation. Each accepted profile is also stored in the shared profile
 * cache. The non-empty result is handed to the callback on the main dispatcher. The ids are then
 * removed from the shared pending set on success and on any failure, so later calls can ask for
 * them again.
 */
package app.cybeza

import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.NameStyleDto
import com.solvifen.app.core.network.model.LantaRenUserProfilesBatchRequestDto
import app.network.ApiClient
import app.text.NicknameFormatter
import app.util3.AppUtils
import app.lantaren.chat.LantaRenChatUserPresentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Must run in a coroutine. It mutates the caller's pendingIds and profileCache, and the request
 * body is built from userIds.
 */
internal suspend fun fetchUserProfilesCoroutine(
    roomId: Int,
    anchorId: Int,
    userIds: MutableList<Int>,
    pendingIds: MutableSet<Int>,
    profileCache: ConcurrentHashMap<Int, AudienceUserProfileDto>,
    selfUserId: Int?,
    followedIds: Set<Int>,
    onBatchReady: (List<LantaRenChatUserPresentation>) -> Unit
) {
    try {
        val resp = ApiClient.lantaRenApi().getUserProfilesBatch(
            roomId,
            anchorId,
            LantaRenUserProfilesBatchRequestDto(userIds)
        )
        val enrichedList = ArrayList<LantaRenChatUserPresentation>()
        for (item in resp.profiles) {
            val user: AudienceUserProfileDto = item.user
            var presentation: LantaRenChatUserPresentation? = null
            // Entries with a user id of zero or less are neither cached nor delivered.
            if (user.user_id > 0) {
                val targetId: Int = user.user_id
                profileCache[targetId] = user
                val displayName: String? = NicknameFormatter.decodeText(user.nick_name)
                val head: String? = AppUtils.normalizeMediaUrl(user.head_image)
                val level: Int = user.user_level
                val vipLevel: Int = user.receiver_level
                val sex: Int = user.sex
                val age: String? = user.birthday
                val nobleIconUrl: String? = user.vip_icon
                val nobleLevelVal: Int = user.noble_level
                val nameColorBg: String? = user.vip_name_color
                val embedUrl: NameStyleDto? = user.name_style
                // A missing daily rank becomes 0.
                var rank: Int = 0
                if (user.daily_top_rank != null) {
                    rank = user.daily_top_rank!!
                }
                val withGiftBanner: Boolean? = user.is_admin
                val giftGivingBorderEffect: Boolean? = user.is_mysterious_in_room
                // msg marks the viewer's own profile. With selfUserId 7, target 7 gives msg true
                // and msg2 false even if 7 is followed, while a followed target 9 gives msg false
                // and msg2 true.
                val msg: Boolean = selfUserId != null && targetId == selfUserId
                val msg2: Boolean = (selfUserId == null || targetId != selfUserId) && followedIds.contains(targetId)
                val u2 = LantaRenChatUserPresentation(
                    targetId, displayName, head, level, vipLevel,
                    sex, age, nobleIconUrl, nobleLevelVal, nameColorBg,
                    embedUrl, rank, withGiftBanner, giftGivingBorderEffect,
                    msg, msg2
                )
                presentation = u2
            }
            if (presentation != null) {
                enrichedList.add(presentation)
            }
        }
        // An empty result fires no callback, but the pending ids are still cleared below.
        if (enrichedList.isNotEmpty()) {
            // onBatchReady runs on the main thread, and the coroutine waits for it before clearing
            // pendingIds.
            withContext(Dispatchers.Main) {
                onBatchReady(enrichedList)
            }
        }
        pendingIds.removeAll(userIds.toSet())
    } catch (e: Exception) {
        // 请求失败时忽略，仅把这批 id 移出待请求集合
        pendingIds.removeAll(userIds.toSet())
    } catch (th: Throwable) {
        // Throwables that are not Exceptions still free the ids and are then rethrown.
        pendingIds.removeAll(userIds.toSet())
        throw th
    }
}
