/*
 * Holds a voice chat row with its audio URL and its duration in milliseconds; status must be
 * given, while receivedTickets defaults to zero and isDeleted to false.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

data class VoiceMessage(
    override val id: Long,
    override val fromUserId: Int,
    val audioUrl: String,
    val durationMs: Long,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus,
    override val avatarUrl: String?,
    override val receivedTickets: Int = 0,
    override val isDeleted: Boolean = false,
    val deletedText: String? = null
) : ChatRowItem()
