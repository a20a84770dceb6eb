/*
 * Holds one row of c2c_messages, from ids and text through withdrawal data to chat bubble styling.
 * C2cUpdateAdapter mode 1 binds all twenty-six fields in declared order, stores isSelf and
 * isDeleted as 1 or 0, and matches the row by messageId.
 */
package app.bootstrap

data class C2CMessageEntity(
    val messageId: Long,
    val peerUserId: Int,
    val conversationId: Int,
    val roomId: Int?,
    val fromUserId: Int,
    val messageType: Int,
    val customType: Int?,
    val text: String?,
    val metadataJson: String?,
    val createdAt: Long,
    val isSelf: Boolean,
    val isDeleted: Boolean,
    val deletedText: String?,
    val withdrawnAt: Long?,
    val withdrawnByUserId: Int?,
    val chatBubbleId: Int?,
    val chatBubbleImg: String?,
    val chatBubbleTextColor: String?,
    val chatBubbleCapLeft: Int?,
    val chatBubbleCapTop: Int?,
    val chatBubbleCapRight: Int?,
    val chatBubbleCapBottom: Int?,
    val chatBubbleCornerTl: String?,
    val chatBubbleCornerTr: String?,
    val chatBubbleCornerBl: String?,
    val chatBubbleCornerBr: String?
)
