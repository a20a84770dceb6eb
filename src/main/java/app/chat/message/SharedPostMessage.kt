/*
 * Represents a chat row for a shared post, with preview text, an optional thumbnail and author
 * details; status defaults to SENT, isDeleted to false and deletedText to null.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

data class SharedPostMessage(
    override val id: Long,
    override val fromUserId: Int,
    val postId: Int,
    val previewText: String,
    val thumbUrl: String?,
    val authorName: String,
    val isAnonymous: Boolean,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus = MessageStatus.SENT,
    override val avatarUrl: String?,
    override val receivedTickets: Int,
    override val isDeleted: Boolean = false,
    val deletedText: String? = null
) : ChatRowItem()
