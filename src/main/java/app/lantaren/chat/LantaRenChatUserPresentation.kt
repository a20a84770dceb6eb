/*
 * Describes how a chat user is shown, keyed by userId, where any profile field left unknown stays
 * null by default.
 */
package app.lantaren.chat

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * Unlike LantaRenChatProfilePayload, each flag and level here is nullable, and
 * isAvatarAuthoritative alone defaults to false.
 */
data class LantaRenChatUserPresentation(
    val userId: Int, val displayName: String?,
    val avatarUrl: String?,
    val userLevel: Int? = null, val receiverLevel: Int? = null,
    val sex: Int? = null,
    val birthday: String? = null,
    val vipIconUrl: String? = null,
    val vipLevel: Int? = null,
    val vipNameColor: String? = null,
    val nameStyle: NameStyleDto? = null,
    val dailyTopRank: Int? = null,
    val isGlobalAdmin: Boolean? = null,
    val isMysteriousInRoom: Boolean? = null,
    val isRoomOwner: Boolean? = null,
    val isRoomModerator: Boolean? = null,
    val isAvatarAuthoritative: Boolean = false,
)
