package app.chat.message

import app.lantaren.chat.MessageStatus

/**
 * Base class for message rows in the C2C chat list.
 */
abstract class ChatRowItem : ChatItem() {
    /**
     * Contract shared by all message rows. id is the identity DiffUtil uses to match rows,
     * and status with timeMillis decide whether a payload-only update is possible.
     */
    abstract val id: Long

    abstract val fromUserId: Int

    abstract val createdAt: Long

    abstract val isSelf: Boolean

    abstract val status: MessageStatus

    abstract val avatarUrl: String?

    abstract val receivedTickets: Int

    abstract val isDeleted: Boolean

    /** The row's time (its createdAt). */
    open val timeMillis: Long
        get() = createdAt

    /** The sender's user id. */
    open val index: Int
        get() = fromUserId

    open val isPinned: Boolean
        get() = false

    /** Tickets the message received. */
    open val count: Int
        get() = receivedTickets

    /** Sent by this user (the flag the receipts and the sending indicator read). */
    open val isRead: Boolean
        get() = isSelf
}
