/*
 * Runs one small write on the SQLite connection Room passes in. The constructor chosen fixes the
 * mode, and each mode prepares its statement, binds, steps once and closes it.
 */
package app.bootstrap

import androidx.sqlite.SQLiteConnection
import kotlin.jvm.functions.Function1

// Mode 0 sets a conversation's pinned_at, mode 1 deletes a single message of a peer.
class C2cWriteAction private constructor(
    private val mode: Int,
    private val peerUserId: Int,
    private val pinnedAtOrMessageId: Long
) : (Any?) -> Any? {

    /**
     * The order of argument types picks the mode: (Int, Long) builds a delete, while the same
     * values passed as (Long, Int) would set pinned_at instead.
     */
    constructor(peerUserId: Int, messageId: Long) : this(1, peerUserId, messageId)

    constructor(pinnedAt: Long, peerUserId: Int) : this(0, peerUserId, pinnedAt)

    /**
     * Any mode other than 0 falls to the delete branch. In both branches the statement is closed
     * in finally, even if step throws.
     */
    override fun invoke(connection: Any?): Any? {
        val sqlConnection = connection as SQLiteConnection
        return when (mode) {
            0 -> {
                // Changes only the row for this peer; if that peer has no conversation row,
                // nothing changes.
                val statement = sqlConnection.prepare("UPDATE c2c_conversations SET pinned_at = ? WHERE peer_user_id = ?")
                try {
                    statement.bindLong(1, pinnedAtOrMessageId)
                    statement.bindLong(2, peerUserId.toLong())
                    statement.step()
                    Unit
                } finally {
                    statement.close()
                }
            }
            else -> {
                val statement = sqlConnection.prepare("DELETE FROM c2c_messages WHERE peer_user_id = ? AND message_id = ?")
                try {
                    statement.bindLong(1, peerUserId.toLong())
                    statement.bindLong(2, pinnedAtOrMessageId)
                    statement.step()
                    Unit
                } finally {
                    statement.close()
                }
            }
        }
    }
}
