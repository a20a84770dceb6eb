/*
 * Applies one action, picked by kind, to a single input value, with argument as the id that action
 * filters, binds or compares against. Kind 0 returns a trimmed copy of a join-requests DTO; kinds
 * 5 to 9 run SQL on a SQLiteConnection against c2c_conversations, c2c_messages and c2c_outbox,
 * either mapping rows into entities or deleting rows for one peer_user_id; kind 10 and all
 * remaining kinds test an Int. Every SQL branch prepares a statement, binds argument to the first
 * placeholder, resolves column indexes by name, steps through rows and closes the statement in
 * finally.
 */
package agency

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.bootstrap.C2COutboxEntity
import app.bootstrap.C2CConversationEntity
import app.bootstrap.C2CMessageEntity
import com.solvifen.app.core.network.model.DordeMexJoinRequestsDto

/**
 * Dispatches on kind to one of several small actions; argument is the id each action uses, and
 * value must already have the type that branch casts to, or the cast throws ClassCastException.
 * Kinds 1-4 (room sheets, a room-member predicate, a report evidence kind) of another version stand in the
 * kept-out MultiActionFunction2.
 */
class MultiActionFunction(val argument: Int, val kind: Int) : (Any?) -> Any? {
    /**
     * Each branch ends in its own return, yielding a DTO, a nullable entity, a list, Unit or a
     * Boolean depending on kind, so a caller has to cast the result to what its kind produces.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // copy keeps all other DTO fields; with items of ids 3, 7 and 9, total 3 and
                // argument 7, the result holds items 3 and 9 with total 2. The total falls by
                // exactly one however many items the filter removes, and a total of 0 stays 0.
                val received = value as DordeMexJoinRequestsDto
                // Drop the handled request and decrease the total without going below zero
                return received.copy(
                    items = received.items.filter { it.id != argument },
                    total = (received.total - 1).coerceAtLeast(0),
                )
            }
            // Finds the single conversation with this peer; LIMIT 1 caps the read at one row, and
            // the branch yields null when no row matches.
            5 -> {
                val connection = value as SQLiteConnection
                val statement = connection.prepare("SELECT * FROM c2c_conversations WHERE peer_user_id = ? LIMIT 1")
                return try {
                    // Bind positions start at 1, so this fills the only placeholder with argument
                    // widened to Long.
                    statement.bindLong(1, argument.toLong())
                    // Columns are looked up by name, so the order in which SELECT * returns them
                    // does not matter; a missing column throws here, inside try, so the statement
                    // still gets closed.
                    val peerUserIdIndex = getColumnIndexOrThrow(statement, "peer_user_id")
                    val conversationIdIndex = getColumnIndexOrThrow(statement, "conversation_id")
                    val peerNickNameIndex = getColumnIndexOrThrow(statement, "peer_nick_name")
                    val peerHeadImageIndex = getColumnIndexOrThrow(statement, "peer_head_image")
                    val peerVipNameColorIndex = getColumnIndexOrThrow(statement, "peer_vip_name_color")
                    val lastMessagePreviewIndex = getColumnIndexOrThrow(statement, "last_message_preview")
                    val lastMessageKindIndex = getColumnIndexOrThrow(statement, "last_message_kind")
                    val lastMessageTypeIndex = getColumnIndexOrThrow(statement, "last_message_type")
                    val lastMessageAtIndex = getColumnIndexOrThrow(statement, "last_message_at")
                    val unreadCountIndex = getColumnIndexOrThrow(statement, "unread_count")
                    val pinnedAtIndex = getColumnIndexOrThrow(statement, "pinned_at")
                    val updatedAtIndex = getColumnIndexOrThrow(statement, "updated_at")
                    // The first step moves onto the first result row and returns false when the
                    // query matched nothing.
                    if (statement.step()) {
                        // Arguments are positional and must line up with the constructor's
                        // parameter order. Integer columns are read as Long and narrowed with
                        // toInt; peer_user_id, conversation_id, peer_nick_name, unread_count,
                        // pinned_at and updated_at are read with no isNull check, while the rest
                        // map SQL NULL to Kotlin null.
                        C2CConversationEntity(
                            statement.getLong(peerUserIdIndex).toInt(),
                            statement.getLong(conversationIdIndex).toInt(),
                            statement.getText(peerNickNameIndex),
                            if (statement.isNull(peerHeadImageIndex)) null else statement.getText(peerHeadImageIndex),
                            if (statement.isNull(peerVipNameColorIndex)) null else statement.getText(peerVipNameColorIndex),
                            if (statement.isNull(lastMessagePreviewIndex)) null else statement.getText(lastMessagePreviewIndex),
                            if (statement.isNull(lastMessageKindIndex)) null else statement.getText(lastMessageKindIndex),
                            if (statement.isNull(lastMessageTypeIndex)) null else statement.getLong(lastMessageTypeIndex).toInt(),
                            if (statement.isNull(lastMessageAtIndex)) null else statement.getLong(lastMessageAtIndex),
                            statement.getLong(unreadCountIndex).toInt(),
                            statement.getLong(pinnedAtIndex),
                            statement.getLong(updatedAtIndex),
                        )
                    } else {
                        // A missing conversation is reported as null, not as an exception.
                        null
                    }
                } finally {
                    // Runs on the normal return and on any exception thrown above, so the prepared
                    // statement is released on every path.
                    statement.close()
                }
            }
            // Removes every conversation row for this peer; matching no rows is not an error and
            // still returns Unit.
            6 -> {
                val connection = value as SQLiteConnection
                val statement = connection.prepare("DELETE FROM c2c_conversations WHERE peer_user_id = ?")
                try {
                    statement.bindLong(1, argument.toLong())
                    // A DELETE yields no result rows, so a single step executes it fully and the
                    // returned Boolean is not needed.
                    statement.step()
                } finally {
                    statement.close()
                }
                // Returning Unit keeps the result non-null for the delete kinds, here and in kind
                // 8.
                return Unit
            }
            // Reads the latest messages with this peer, newest first; rows that share a created_at
            // are ordered by message_id, highest first.
            7 -> {
                val connection = value as SQLiteConnection
                // The newlines and indentation inside the SQL text are whitespace to SQLite and do
                // not change the query.
                val statement = connection.prepare("\n        SELECT * FROM c2c_messages\n        WHERE peer_user_id = ?\n        ORDER BY created_at DESC, message_id DESC\n        LIMIT ?\n        ")
                return try {
                    statement.bindLong(1, argument.toLong())
                    // The second placeholder is the LIMIT, fixed at 200, so at most 200 rows come
                    // back even if the peer has more.
                    statement.bindLong(2, 200L)
                    val messageIdIndex = getColumnIndexOrThrow(statement, "message_id")
                    val peerUserIdIndex = getColumnIndexOrThrow(statement, "peer_user_id")
                    val conversationIdIndex = getColumnIndexOrThrow(statement, "conversation_id")
                    val roomIdIndex = getColumnIndexOrThrow(statement, "room_id")
                    val fromUserIdIndex = getColumnIndexOrThrow(statement, "from_user_id")
                    val messageTypeIndex = getColumnIndexOrThrow(statement, "message_type")
                    val customTypeIndex = getColumnIndexOrThrow(statement, "custom_type")
                    val textIndex = getColumnIndexOrThrow(statement, "text")
                    val metadataJsonIndex = getColumnIndexOrThrow(statement, "metadata_json")
                    val createdAtIndex = getColumnIndexOrThrow(statement, "created_at")
                    val isSelfIndex = getColumnIndexOrThrow(statement, "is_self")
                    val isDeletedIndex = getColumnIndexOrThrow(statement, "is_deleted")
                    val deletedTextIndex = getColumnIndexOrThrow(statement, "deleted_text")
                    val withdrawnAtIndex = getColumnIndexOrThrow(statement, "withdrawn_at")
                    val withdrawnByUserIdIndex = getColumnIndexOrThrow(statement, "withdrawn_by_user_id")
                    val chatBubbleIdIndex = getColumnIndexOrThrow(statement, "chat_bubble_id")
                    val chatBubbleImgIndex = getColumnIndexOrThrow(statement, "chat_bubble_img")
                    val chatBubbleTextColorIndex = getColumnIndexOrThrow(statement, "chat_bubble_text_color")
                    val chatBubbleCapLeftIndex = getColumnIndexOrThrow(statement, "chat_bubble_cap_left")
                    val chatBubbleCapTopIndex = getColumnIndexOrThrow(statement, "chat_bubble_cap_top")
                    val chatBubbleCapRightIndex = getColumnIndexOrThrow(statement, "chat_bubble_cap_right")
                    val chatBubbleCapBottomIndex = getColumnIndexOrThrow(statement, "chat_bubble_cap_bottom")
                    val chatBubbleCornerTlIndex = getColumnIndexOrThrow(statement, "chat_bubble_corner_tl")
                    val chatBubbleCornerTrIndex = getColumnIndexOrThrow(statement, "chat_bubble_corner_tr")
                    val chatBubbleCornerBlIndex = getColumnIndexOrThrow(statement, "chat_bubble_corner_bl")
                    val chatBubbleCornerBrIndex = getColumnIndexOrThrow(statement, "chat_bubble_corner_br")
                    // Rows are appended in query order, so index 0 is the newest message; with no
                    // matching rows the branch returns an empty list, never null.
                    val messages = ArrayList<C2CMessageEntity>()
                    // step returns true while a row is available and false after the last one,
                    // which ends the loop.
                    while (statement.step()) {
                        // is_self and is_deleted are stored as integers and become true for any
                        // non-zero value, so 1 or 2 gives true and 0 gives false; every column
                        // read through isNull, such as room_id, text and each chat_bubble column,
                        // may be NULL and becomes null.
                        messages.add(
                            C2CMessageEntity(
                                statement.getLong(messageIdIndex),
                                statement.getLong(peerUserIdIndex).toInt(),
                                statement.getLong(conversationIdIndex).toInt(),
                                if (statement.isNull(roomIdIndex)) null else statement.getLong(roomIdIndex).toInt(),
                                statement.getLong(fromUserIdIndex).toInt(),
                                statement.getLong(messageTypeIndex).toInt(),
                                if (statement.isNull(customTypeIndex)) null else statement.getLong(customTypeIndex).toInt(),
                                if (statement.isNull(textIndex)) null else statement.getText(textIndex),
                                if (statement.isNull(metadataJsonIndex)) null else statement.getText(metadataJsonIndex),
                                statement.getLong(createdAtIndex),
                                statement.getLong(isSelfIndex).toInt() != 0,
                                statement.getLong(isDeletedIndex).toInt() != 0,
                                if (statement.isNull(deletedTextIndex)) null else statement.getText(deletedTextIndex),
                                if (statement.isNull(withdrawnAtIndex)) null else statement.getLong(withdrawnAtIndex),
                                if (statement.isNull(withdrawnByUserIdIndex)) null else statement.getLong(withdrawnByUserIdIndex).toInt(),
                                if (statement.isNull(chatBubbleIdIndex)) null else statement.getLong(chatBubbleIdIndex).toInt(),
                                if (statement.isNull(chatBubbleImgIndex)) null else statement.getText(chatBubbleImgIndex),
                                if (statement.isNull(chatBubbleTextColorIndex)) null else statement.getText(chatBubbleTextColorIndex),
                                if (statement.isNull(chatBubbleCapLeftIndex)) null else statement.getLong(chatBubbleCapLeftIndex).toInt(),
                                if (statement.isNull(chatBubbleCapTopIndex)) null else statement.getLong(chatBubbleCapTopIndex).toInt(),
                                if (statement.isNull(chatBubbleCapRightIndex)) null else statement.getLong(chatBubbleCapRightIndex).toInt(),
                                if (statement.isNull(chatBubbleCapBottomIndex)) null else statement.getLong(chatBubbleCapBottomIndex).toInt(),
                                if (statement.isNull(chatBubbleCornerTlIndex)) null else statement.getText(chatBubbleCornerTlIndex),
                                if (statement.isNull(chatBubbleCornerTrIndex)) null else statement.getText(chatBubbleCornerTrIndex),
                                if (statement.isNull(chatBubbleCornerBlIndex)) null else statement.getText(chatBubbleCornerBlIndex),
                                if (statement.isNull(chatBubbleCornerBrIndex)) null else statement.getText(chatBubbleCornerBrIndex),
                            )
                        )
                    }
                    messages
                } finally {
                    statement.close()
                }
            }
            // Removes all stored messages with this peer, in the same bind, step and close shape
            // as kind 6.
            8 -> {
                val connection = value as SQLiteConnection
                val statement = connection.prepare("DELETE FROM c2c_messages WHERE peer_user_id = ?")
                try {
                    statement.bindLong(1, argument.toLong())
                    statement.step()
                } finally {
                    statement.close()
                }
                return Unit
            }
            // Reads the whole outbox for this peer, oldest first with temp_id breaking created_at
            // ties; there is no LIMIT, so every matching entry is returned.
            9 -> {
                val connection = value as SQLiteConnection
                val statement = connection.prepare("\n        SELECT * FROM c2c_outbox\n        WHERE peer_user_id = ?\n        ORDER BY created_at ASC, temp_id ASC\n        ")
                return try {
                    statement.bindLong(1, argument.toLong())
                    // Indexes are resolved once before the loop, not once per row.
                    val tempIdIndex = getColumnIndexOrThrow(statement, "temp_id")
                    val peerUserIdIndex = getColumnIndexOrThrow(statement, "peer_user_id")
                    val messageTypeIndex = getColumnIndexOrThrow(statement, "message_type")
                    val textIndex = getColumnIndexOrThrow(statement, "text")
                    val metadataJsonIndex = getColumnIndexOrThrow(statement, "metadata_json")
                    val clientMsgIdIndex = getColumnIndexOrThrow(statement, "client_msg_id")
                    val statusIndex = getColumnIndexOrThrow(statement, "status")
                    val createdAtIndex = getColumnIndexOrThrow(statement, "created_at")
                    val retryCountIndex = getColumnIndexOrThrow(statement, "retry_count")
                    val entries = ArrayList<C2COutboxEntity>()
                    while (statement.step()) {
                        // Each column is read into a local and then passed by name, so the mapping
                        // does not depend on the order of C2COutboxEntity's parameters.
                        val tempId = statement.getLong(tempIdIndex)
                        val peerUserId = statement.getLong(peerUserIdIndex).toInt()
                        val messageType = statement.getLong(messageTypeIndex).toInt()
                        // Only text and metadata_json are checked for NULL; client_msg_id and the
                        // integer columns are read directly.
                        val text = if (statement.isNull(textIndex)) null else statement.getText(textIndex)
                        val metadataJson = if (statement.isNull(metadataJsonIndex)) null else statement.getText(metadataJsonIndex)
                        val clientMsgId = statement.getText(clientMsgIdIndex)
                        val status = statement.getLong(statusIndex).toInt()
                        val createdAt = statement.getLong(createdAtIndex)
                        val retryCount = statement.getLong(retryCountIndex).toInt()
                        entries.add(
                            C2COutboxEntity(
                                tempId = tempId,
                                peerUserId = peerUserId,
                                messageType = messageType,
                                text = text,
                                metadataJson = metadataJson,
                                clientMsgId = clientMsgId,
                                status = status,
                                createdAt = createdAt,
                                retryCount = retryCount,
                            )
                        )
                    }
                    // An empty list means the peer has no outbox entries.
                    entries
                } finally {
                    statement.close()
                }
            }
            // True only for a positive Int that differs from argument; with argument 5, a value of
            // 7 gives true, while 5, 0 or -3 give false.
            10 -> {
                val received = value as Int
                return received > 0 && received != argument
            }
            else -> {
                // Kinds 1 to 4 and any other kind not listed land here and run the same test as
                // kind 10, so value must be an Int.
                val received = value as Int
                return received > 0 && received != argument
            }
        }
    }
}
