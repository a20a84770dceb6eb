/*
 * Supplies the update half of Room writes for three c2c tables, chosen by the number fixed at
 * construction: 0 for c2c_conversations, 1 for c2c_messages, and any other value for c2c_outbox.
 * createQuery returns an UPDATE that sets every column and matches the row by its key. bind fills
 * those placeholders from the matching entity, then binds the key again for the WHERE clause. For
 * each number, the query branch and the bind branch must agree in column order and count, because
 * the statement prepared from one is filled by the other.
 */
package app.bootstrap

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class C2cUpdateAdapter(private val table: Int) : EntityDeleteOrUpdateAdapter<Any>() {

    /**
     * Each statement has one more placeholder than the columns it sets: 12 + 1 = 13 for
     * conversations, 26 + 1 = 27 for messages, and 9 + 1 = 10 for outbox.
     */
    override fun createQuery(): String =
        when (table) {
            0 -> "UPDATE `c2c_conversations` SET `peer_user_id` = ?,`conversation_id` = ?,`peer_nick_name` = ?,`peer_head_image` = ?,`peer_vip_name_color` = ?,`last_message_preview` = ?,`last_message_kind` = ?,`last_message_type` = ?,`last_message_at` = ?,`unread_count` = ?,`pinned_at` = ?,`updated_at` = ? WHERE `peer_user_id` = ?"
            1 -> "UPDATE `c2c_messages` SET `message_id` = ?,`peer_user_id` = ?,`conversation_id` = ?,`room_id` = ?,`from_user_id` = ?,`message_type` = ?,`custom_type` = ?,`text` = ?,`metadata_json` = ?,`created_at` = ?,`is_self` = ?,`is_deleted` = ?,`deleted_text` = ?,`withdrawn_at` = ?,`withdrawn_by_user_id` = ?,`chat_bubble_id` = ?,`chat_bubble_img` = ?,`chat_bubble_text_color` = ?,`chat_bubble_cap_left` = ?,`chat_bubble_cap_top` = ?,`chat_bubble_cap_right` = ?,`chat_bubble_cap_bottom` = ?,`chat_bubble_corner_tl` = ?,`chat_bubble_corner_tr` = ?,`chat_bubble_corner_bl` = ?,`chat_bubble_corner_br` = ? WHERE `message_id` = ?"
            else -> "UPDATE `c2c_outbox` SET `temp_id` = ?,`peer_user_id` = ?,`message_type` = ?,`text` = ?,`metadata_json` = ?,`client_msg_id` = ?,`status` = ?,`created_at` = ?,`retry_count` = ? WHERE `temp_id` = ?"
        }

    /**
     * The cast in each branch throws ClassCastException if obj is not the entity type for this
     * adapter's table number.
     */
    override fun bind(statement: SQLiteStatement, obj: Any) {
        when (table) {
            0 -> {
                val entity = obj as C2CConversationEntity
                statement.bindLong(1, entity.peerUserId.toLong())
                statement.bindLong(2, entity.conversationId.toLong())
                statement.bindText(3, entity.peerNickName)
                // For a null field, ?.let yields null and the elvis binds NULL. A non-null value
                // goes to bindText, which returns Unit, so NULL is never bound over it.
                entity.peerHeadImage?.let { statement.bindText(4, it) } ?: statement.bindNull(4)
                entity.peerVipNameColor?.let { statement.bindText(5, it) } ?: statement.bindNull(5)
                entity.lastMessagePreview?.let { statement.bindText(6, it) } ?: statement.bindNull(6)
                entity.lastMessageKind?.let { statement.bindText(7, it) } ?: statement.bindNull(7)
                entity.lastMessageType?.let { statement.bindLong(8, it.toLong()) } ?: statement.bindNull(8)
                entity.lastMessageAt?.let { statement.bindLong(9, it) } ?: statement.bindNull(9)
                statement.bindLong(10, entity.unreadCount.toLong())
                statement.bindLong(11, entity.pinnedAt)
                statement.bindLong(12, entity.updatedAt)
                // Index 13 repeats peerUserId for the WHERE clause, so the update rewrites the row
                // whose key the entity already carries; index 1 sets peer_user_id to that same
                // value.
                statement.bindLong(13, entity.peerUserId.toLong())
            }
            1 -> {
                val entity = obj as C2CMessageEntity
                statement.bindLong(1, entity.messageId)
                statement.bindLong(2, entity.peerUserId.toLong())
                statement.bindLong(3, entity.conversationId.toLong())
                entity.roomId?.let { statement.bindLong(4, it.toLong()) } ?: statement.bindNull(4)
                statement.bindLong(5, entity.fromUserId.toLong())
                statement.bindLong(6, entity.messageType.toLong())
                entity.customType?.let { statement.bindLong(7, it.toLong()) } ?: statement.bindNull(7)
                entity.text?.let { statement.bindText(8, it) } ?: statement.bindNull(8)
                entity.metadataJson?.let { statement.bindText(9, it) } ?: statement.bindNull(9)
                statement.bindLong(10, entity.createdAt)
                // Booleans are stored as integers: true binds 1 and false binds 0.
                statement.bindLong(11, if (entity.isSelf) 1L else 0L)
                statement.bindLong(12, if (entity.isDeleted) 1L else 0L)
                entity.deletedText?.let { statement.bindText(13, it) } ?: statement.bindNull(13)
                entity.withdrawnAt?.let { statement.bindLong(14, it) } ?: statement.bindNull(14)
                entity.withdrawnByUserId?.let { statement.bindLong(15, it.toLong()) } ?: statement.bindNull(15)
                entity.chatBubbleId?.let { statement.bindLong(16, it.toLong()) } ?: statement.bindNull(16)
                entity.chatBubbleImg?.let { statement.bindText(17, it) } ?: statement.bindNull(17)
                entity.chatBubbleTextColor?.let { statement.bindText(18, it) } ?: statement.bindNull(18)
                entity.chatBubbleCapLeft?.let { statement.bindLong(19, it.toLong()) } ?: statement.bindNull(19)
                entity.chatBubbleCapTop?.let { statement.bindLong(20, it.toLong()) } ?: statement.bindNull(20)
                entity.chatBubbleCapRight?.let { statement.bindLong(21, it.toLong()) } ?: statement.bindNull(21)
                entity.chatBubbleCapBottom?.let { statement.bindLong(22, it.toLong()) } ?: statement.bindNull(22)
                entity.chatBubbleCornerTl?.let { statement.bindText(23, it) } ?: statement.bindNull(23)
                entity.chatBubbleCornerTr?.let { statement.bindText(24, it) } ?: statement.bindNull(24)
                entity.chatBubbleCornerBl?.let { statement.bindText(25, it) } ?: statement.bindNull(25)
                entity.chatBubbleCornerBr?.let { statement.bindText(26, it) } ?: statement.bindNull(26)
                // Index 27 repeats messageId for WHERE message_id, so each row is matched by its
                // own id. If no row has that id, the UPDATE changes nothing.
                statement.bindLong(27, entity.messageId)
            }
            else -> {
                // Any table number other than 0 or 1 lands here, so obj must be a C2COutboxEntity.
                val entity = obj as C2COutboxEntity
                statement.bindLong(1, entity.tempId)
                statement.bindLong(2, entity.peerUserId.toLong())
                statement.bindLong(3, entity.messageType.toLong())
                entity.text?.let { statement.bindText(4, it) } ?: statement.bindNull(4)
                entity.metadataJson?.let { statement.bindText(5, it) } ?: statement.bindNull(5)
                statement.bindText(6, entity.clientMsgId)
                statement.bindLong(7, entity.status.toLong())
                statement.bindLong(8, entity.createdAt)
                statement.bindLong(9, entity.retryCount.toLong())
                // Index 10 repeats tempId for WHERE temp_id, so the outbox row is matched by its
                // own id.
                statement.bindLong(10, entity.tempId)
            }
        }
    }
}
