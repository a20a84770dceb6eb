/*
 * Holds one relationship request as a chat row and maps its own fields onto the shared ChatRowItem
 * properties.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

data class CpRequestMessage(
    override val id: Long,
    override val fromUserId: Int,
    val requestId: Int,
    val relationshipType: String,
    val senderUserId: Int,
    val targetUserId: Int,
    val canRespond: Boolean,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus,
    override val avatarUrl: String?,
    override val receivedTickets: Int,
    override val isDeleted: Boolean = false,
    val deletedText: String? = null,
) : ChatRowItem() {
    /**
     * Time comes from createdAt, and count reuses receivedTickets, so a row built with 3 tickets
     * reports count 3.
     */
    override val timeMillis: Long
        get() = createdAt
    override val index: Int
        get() = fromUserId
    override val isPinned: Boolean
        get() = false
    override val count: Int
        get() = receivedTickets
    /**
     * A row the local user sent counts as read, and every incoming row counts as unread.
     */
    override val isRead: Boolean
        get() = isSelf
}
