/*
 * Describes one chat row for an agency invitation, pairing the invite, agency, owner and target
 * user details with the row fields it overrides from ChatRowItem.
 */
package app.chat.message

import app.lantaren.chat.MessageStatus

/**
 * Callers must pass receivedTickets; only isDeleted and deletedText have defaults.
 */
data class AgencyInviteMessage(
    override val id: Long,
    override val fromUserId: Int,
    val inviteId: Int,
    val agencyId: Int,
    val agencyName: String,
    val agencyCode: String,
    val ownerUserId: Int,
    val ownerNickName: String,
    val targetUserId: Int,
    val canRespond: Boolean,
    val inviteStatus: String,
    override val createdAt: Long,
    override val isSelf: Boolean,
    override val status: MessageStatus,
    override val avatarUrl: String?,
    override val receivedTickets: Int,
    override val isDeleted: Boolean = false,
    val deletedText: String? = null
) : ChatRowItem()
