/*
 * Describes one chat row for a call event, holding its status text and duration in seconds beside
 * the shared ChatRowItem fields; receivedTickets defaults to 0.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

internal data class CallEventMessage(
    override val id: Long,
    override val fromUserId: Int,
    val callStatus: String,
    val durationSeconds: Int,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus,
    override val avatarUrl: String?,
    override val receivedTickets: Int = 0,
    override val isDeleted: Boolean = false,
    val deletedText: String? = null
) : ChatRowItem()
