/*
 * Holds a plain text chat row; status must be given, while receivedTickets defaults to zero and
 * isDeleted to false.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

data class TextMessage(
    override val id: Long,
    override val fromUserId: Int,
    val text: String,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus,
    override val avatarUrl: String?,
    override val receivedTickets: Int = 0,
    override val isDeleted: Boolean = false,
    val deletedText: String? = null
) : ChatRowItem()
