/*
 * Holds one user's profile as a data class with read-only properties: identity strings, counters,
 * balances, style objects, relationship flags and nested models. Every property except userId,
 * showId, nickName and headImage has a default. getDisplayShowId chooses which ID string to show
 * by checking specialIdCode, then showId, against the other ids.
 */
package app.badge

import com.solvifen.app.core.network.model.HomeEffectDto
import com.solvifen.app.core.network.model.IdStyleDto
import com.solvifen.app.core.network.model.NameStyleDto

/**
 * Profile data; unset optional fields default to empty strings, zero counts and false flags. Only
 * userId, showId, nickName and headImage must be supplied.
 */
data class ProfileModel(
    val id: String = "",
    val userId: String,
    val specialIdCode: String = "",
    val showId: String,
    val nickName: String,
    val signature: String = "",
    val aboutme: String = "",
    val headImage: String,
    val albumImage0: String = "",
    val albumImage1: String = "",
    val albumImage2: String = "",
    val sex: Int = 0,
    val birthday: String = "",
    val city: String = "",
    val province: String = "",
    val emotionalState: String = "",
    val job: String = "",
    val isEditSex: Int = 0,
    val isAuthentication: Int = 0,
    val loginType: Int = 0,
    val focusCount: Long = 0L,
    val fansCount: Long = 0L,
    val visitorCount: Long = 0L,
    val unseenVisitors: Long = 0L,
    val friendsCount: Long = 0L,
    val unseenFans: Long = 0L,
    val userLevel: Int = 0,
    val receiverLevel: Int = 0,
    val isVip: Int = 0,
    val canUseGifAvatar: Boolean = false,
    val vipIcon: String? = null,
    val vipLevel: Int = 0,
    val dailyTopRank: Int = 0,
    val isAdmin: Boolean = false,
    val diamonds: Long = 0L,
    val useDiamonds: Long = 0L,
    val ticket: Long = 0L,
    val ticketTotal: Long = 0L,
    val useableTicket: Long = 0L,
    val interests: String = "",
    val languages: String = "",
    val avatarFrameId: Int = 0,
    val avatarFrameImg: String = "",
    val nobleCarId: Int = 0,
    val nobleCarImg: String = "",
    val chatBubbleId: Int = 0,
    val chatBubbleImg: String = "",
    val vipNameColor: String = "",
    val nameStyle: NameStyleDto? = null,
    val idStyle: IdStyleDto? = null,
    val homeEffect: HomeEffectDto? = null,
    val isFollowing: Boolean = false,
    val hasBlocked: Boolean = false,
    val isBlockedByTarget: Boolean = false,
    val isFriend: Boolean = false,
    val isFriendRequestPending: Boolean = false,
    val cpLoveBadge: CpLoveBadgeModel? = null,
    val cpRelationshipCards: List<CpRelationshipCardModel> = emptyList(),
    val cpEmptySocialSlots: Int = 0,
    val countryId: Int = 0,
    val regionGroupId: Int = 0,
    val countrySetTime: Long = 0L,
    val countryChangeTime: Long = 0L,
    val family: FamilyChipModel? = null,
) {
    /**
     * Display string for the ID line.
     *
     * Priority:
     *  1. specialIdCode (非空才显示)
     *  2. showId — 但只有当 showId 和 user_id & id 都不同时才返回。
     *  3. 都没有 → null。
     */
    fun getDisplayShowId(): String? {
        // Trimming makes a specialIdCode of only spaces count as unset, so the method falls
        // through to showId; a padded code such as " 8888 " is returned as "8888".
        val sid = specialIdCode.trim()
        if (sid.isNotEmpty()) return sid

        val show = showId.trim()
        // A blank showId yields null straight away, without looking at userId or id.
        if (show.isEmpty()) return null

        // 过滤掉 showId == user_id 或 showId == id 的情况
        val uid = userId.trim()
        // Both sides are trimmed, so showId " 42" and userId "42" still match and give null rather
        // than repeating the user id.
        if (show == uid) return null
        val pid = id.trim()
        // An id left at its empty default is skipped, so only a real id can suppress showId.
        if (pid.isNotEmpty() && show == pid) return null

        // Reached only when specialIdCode is blank and the trimmed showId differs from both ids,
        // e.g. showId "A7 " with userId "105" returns "A7".
        return show
    }
}
