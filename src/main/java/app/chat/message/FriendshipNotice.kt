/*
 * Carries a text notice as a chat row, and its defaults let callers build one from only id,
 * sender, text, time and isSelf.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

data class FriendshipNotice(
    override val id: Long,
    override val fromUserId: Int,
    val text: String,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus = MessageStatus.SENT,
    override val avatarUrl: String? = null,
    override val receivedTickets: Int = 0,
    override val isDeleted: Boolean = false,
    val deletedText: String? = null,
) : ChatRowItem() {
    override val timeMillis: Long
        get() = createdAt
    override val index: Int
        get() = fromUserId
    override val isPinned: Boolean
        get() = false
    override val count: Int
        get() = receivedTickets
    override val isRead: Boolean
        get() = isSelf
}
