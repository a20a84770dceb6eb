/*
 * Gives the c2c tables their write operations. Each method wraps its SQL work in an action object
 * and runs it through Room's performSuspending as a write inside a transaction, and the caller
 * suspends until that finishes.
 */
package app.bootstrap

import androidx.room.EntityUpsertAdapter
import androidx.room.util.performSuspending
import androidx.room.RoomDatabase
import app.media.edit.SwitchLambda
import agency.MultiActionFunction

class C2cMessageDao(val database: RoomDatabase) {
    /**
     * The update half is C2cUpdateAdapter mode 1, which rewrites a c2c_messages row matched by
     * message_id.
     */
    val updateAdapter: EntityUpsertAdapter<Any> = EntityUpsertAdapter(VoiceChatUtils(1), C2cUpdateAdapter(1))

    suspend fun deleteMessage(peerUserId: Int, messageId: Long) {
        performSuspending<Any?>(database, false, true, C2cWriteAction(peerUserId, messageId))
    }

    /** Removes every cached message of one peer (MultiActionFunction 8); its conversation row stays. */
    suspend fun deleteForPeer(peerUserId: Int) {
        performSuspending<Any?>(database, false, true, MultiActionFunction(peerUserId, 8))
    }

    suspend fun deleteMessages(peerUserId: Int, messageIds: List<Long>) {
        val sqlBuilder = StringBuilder("DELETE FROM c2c_messages WHERE peer_user_id = ? AND message_id IN (")
        val size = messageIds.size
        // Appends one placeholder per id, with commas between them, so three ids give "IN (?,?,?)"
        // to match the three ids bound after the peer.
        for (index in 0 until size) {
            sqlBuilder.append("?")
            if (index < size - 1) {
                sqlBuilder.append(",")
            }
        }
        sqlBuilder.append(")")
        performSuspending<Any?>(database, false, true, C2cDeleteMessagesAction(peerUserId, sqlBuilder.toString(), messageIds))
    }

    /** Upserts c2c_messages rows (updateAdapter binds C2CMessageEntity); callers hand in the chat deps' mapped entities. */
    suspend fun updateConversations(conversations: List<*>) {
        performSuspending<Any?>(database, false, true, SwitchLambda(this, 3, conversations))
    }
}
