/*
 * Holds one chat row's data: sender identity and styling, message text and flags, bubble image
 * settings, send status, and optional gift or lucky-win payloads. The chat adapter picks the gift
 * layout when gift is set on a non-system item, builds the bubble from the chatBubble fields, and
 * shows the failed icon for own items whose status is FAILED.
 */
package app.lantaren.chat

import com.solvifen.app.core.network.model.NameStyleDto

/**
 * The defaults leave an item as a sent, non-gift message with no bubble image and zero cap insets.
 */
data class LantaRenChatItem(
    val id: Long,
    val fromUserId: Int?,
    val displayName: String?,
    val avatarUrl: String?,
    val text: String,
    val isSystem: Boolean,
    val isSelf: Boolean,
    val timestamp: Long,
    val isMysteriousInRoom: Boolean = false,
    val isRoomOwner: Boolean,
    val isRoomModerator: Boolean,
    val isGlobalAdmin: Boolean = false,
    val userLevel: Int = 0,
    val receiverLevel: Int = 0,
    val sex: Int = 0,
    val birthday: String? = null,
    val vipIconUrl: String? = null,
    val vipLevel: Int = 0,
    val dailyTopRank: Int = 0,
    val vipNameColor: String? = null,
    val nameStyle: NameStyleDto? = null,
    val chatBubbleImgUrl: String? = null,
    val chatBubbleTextColor: String? = null,
    val chatBubbleCapLeft: Int = 0,
    val chatBubbleCapTop: Int = 0,
    val chatBubbleCapRight: Int = 0,
    val chatBubbleCapBottom: Int = 0,
    val chatBubbleCornerTl: String? = null,
    val chatBubbleCornerTr: String? = null,
    val chatBubbleCornerBl: String? = null,
    val chatBubbleCornerBr: String? = null,
    val status: MessageStatus = MessageStatus.SENT,
    val clientMsgId: String? = null,
    val gift: GiftChatPayload? = null,
    val systemMessageKind: ChatMessageType = ChatMessageType.NONE,
    val luckyWin: LuckyWinPayload? = null
)
