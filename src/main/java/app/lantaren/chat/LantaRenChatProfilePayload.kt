/*
 * Holds one user's chat profile as a value: flags, levels, sex and dailyTopRank are never null,
 * while the text fields and nameStyle may be null.
 */
package app.lantaren.chat

import com.solvifen.app.core.network.model.NameStyleDto

data class LantaRenChatProfilePayload(
    val displayName: String?,
    val avatarUrl: String?,
    val isMysteriousInRoom: Boolean, val isRoomOwner: Boolean,
    val isRoomModerator: Boolean, val isGlobalAdmin: Boolean,
    val userLevel: Int,
    val receiverLevel: Int,
    val sex: Int,
    val birthday: String?, val vipIconUrl: String?,
    val vipLevel: Int,
    val vipNameColor: String?, val nameStyle: NameStyleDto?, val dailyTopRank: Int
)
