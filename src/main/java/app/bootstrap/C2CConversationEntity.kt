/*
 * Holds one row of c2c_conversations. C2cUpdateAdapter mode 0 binds its twelve fields in declared
 * order and writes each null field as SQL NULL.
 */
package app.bootstrap

data class C2CConversationEntity(
    val peerUserId: Int,
    val conversationId: Int,
    val peerNickName: String,
    val peerHeadImage: String?,
    val peerVipNameColor: String?,
    val lastMessagePreview: String?,
    val lastMessageKind: String?,
    val lastMessageType: Int?,
    val lastMessageAt: Long?,
    val unreadCount: Int,
    val pinnedAt: Long,
    val updatedAt: Long
)
