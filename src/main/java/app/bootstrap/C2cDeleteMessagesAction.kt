/*
 * Deletes a batch of one peer's messages on the SQLite connection that a Room transaction passes
 * in. C2cMessageDao builds the SQL with one placeholder per id and passes it along with the id
 * list, so the placeholders and the bound values always come from the same list.
 */
package app.bootstrap

import androidx.sqlite.SQLiteConnection
import kotlin.jvm.functions.Function1

// Mode 0 deletes a batch of messages. Modes 1 and 2 (a bubble or vehicle purchase of another version, built only by
// the kept-out ActionDispatcher22) stand in C2cDeleteMessagesAction2.
class C2cDeleteMessagesAction private constructor(
    private val mode: Int,
    private val peerUserId: Int,
    private val resolvedTarget: Any?,
    private val resolvedPayload: Any?
) : (Any?) -> Any? {

    constructor(peerUserId: Int, sql: String, messageIds: List<Long>) : this(0, peerUserId, sql, messageIds)

    override fun invoke(arg: Any?): Any? {
        return when (mode) {
            else -> {
                val sql = resolvedTarget as String
                val messageIds = resolvedPayload as List<Long>
                val connection = arg as SQLiteConnection
                val statement = connection.prepare(sql)
                try {
                    // Placeholder 1 is peer_user_id, so ids start at index 2. For ids [5, 9], 5
                    // binds to index 2 and 9 to index 3, which fills the two placeholders in the
                    // IN list.
                    statement.bindLong(1, peerUserId.toLong())
                    var index = 2
                    messageIds.forEach { messageId ->
                        statement.bindLong(index, messageId)
                        index++
                    }
                    statement.step()
                    Unit
                } finally {
                    // Closing in finally releases the statement even when a bind or the step
                    // throws.
                    statement.close()
                }
            }
        }
    }
}
