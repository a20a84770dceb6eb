/*
 * Carries an invitation to a room as a chat row, keeping the room id, optional title and password
 * flag beside the shared message fields.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

data class RoomInviteMessage(
    override val id: Long,
    override val fromUserId: Int,
    val roomId: Int,
    val roomTitle: String?,
    val hasPassword: Boolean,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus = MessageStatus.SENT,
    override val avatarUrl: String?,
    override val receivedTickets: Int,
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
