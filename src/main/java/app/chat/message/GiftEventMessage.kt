/*
 * Describes a gift event in chat, holding the gift, its quantity, its diamond total and its
 * animation data, and derives the shared row properties from the sender, time, tickets and isSelf.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

data class GiftEventMessage(
    override val id: Long,
    override val fromUserId: Int,
    val giftId: Int,
    val giftName: String,
    val giftIcon: String?,
    val quantity: Int,
    val totalDiamonds: Int,
    val animationType: String,
    val animationUrl: String?,
    val isChromaKey: Boolean,
    val chromaKeyColor: String?,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus,
    override val avatarUrl: String?,
    override val receivedTickets: Int,
    override val isDeleted: Boolean = false,
    val deletedText: String? = null,
) : ChatRowItem() {
    override val timeMillis: Long
        get() = createdAt
    /**
     * index takes the sender id, so two gifts from user 7 both report index 7.
     */
    override val index: Int
        get() = fromUserId
    /**
     * isPinned is fixed to false, so no gift row reports itself as pinned.
     */
    override val isPinned: Boolean
        get() = false
    override val count: Int
        get() = receivedTickets
    override val isRead: Boolean
        get() = isSelf
}
