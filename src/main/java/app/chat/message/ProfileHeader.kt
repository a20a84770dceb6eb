/*
 * Holds a user's profile data as a chat item that extends ChatItem rather than ChatRowItem and has
 * no message fields.
 */
package app.chat.message

import com.solvifen.app.core.network.model.NameStyleDto

data class ProfileHeader(
    val userId: Int,
    val nickName: String,
    val vipNameColor: String?,
    val nameStyle: NameStyleDto?,
    val signature: String,
    val sex: Int,
    val birthday: String?,
    val userLevel: Int,
    val receiverLevel: Int,
    val isVip: Boolean,
    val nobleIcon: String?,
    val nobleLevel: Int,
    val isAdmin: Boolean,
    val dailyTopRank: Int,
    val albumImages: List<*>,
) : ChatItem()
