/*
 * Holds the data for one conversation row: the last message's preview, kind and time, the unread
 * count, the peer's profile fields, and the online and pinned flags.
 */
package app.chat2

import com.solvifen.app.core.network.model.NameStyleDto

data class ConversationPayload(
    val lastMessagePreview: String?,
    val lastMessageKind: String?,
    val lastMessageAt: Long?,
    val unreadCount: Int?,
    val isOnline: Boolean,
    val peerNickName: String?,
    val peerHeadImage: String?,
    val peerVipNameColor: String?,
    val peerNameStyle: NameStyleDto?,
    val isPinned: Boolean,
)
