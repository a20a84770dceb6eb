/*
 * Represents an image chat row with size, thumbnail and burn-photo fields, and maps creation time,
 * sender, tickets and isSelf onto the shared row properties.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

data class ImageMessage(
    override val id: Long,
    override val fromUserId: Int,
    val imageUrl: String,
    val thumbUrl: String? = null,
    val width: Int?,
    val height: Int?,
    val isBurnPhoto: Boolean,
    val burnViewed: Boolean,
    val burnExpiresSeconds: Int,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus,
    override val avatarUrl: String?,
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
    /**
     * isRead follows isSelf only, so burnViewed has no effect on it.
     */
    override val isRead: Boolean
        get() = isSelf
}
