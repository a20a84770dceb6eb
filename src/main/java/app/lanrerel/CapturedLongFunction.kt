/*
 * Runs one of two statements on the c2c_outbox table for the captured temp id, using the
 * SQLiteConnection passed as the argument. Mode 3 deletes the row and returns Unit. Every other
 * mode reaches the else branch, which looks the row up and returns a C2COutboxEntity or null. Both
 * branches close their statement in finally, so it is released even when binding or stepping
 * throws.
 */
package app.lanrerel

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.bootstrap.C2COutboxEntity

/**
 * A single-argument function bound to a captured long [value]; [mode] selects the operation it performs:
 * the outbox queries of ChatCleaner, 3 (delete the row of temp id [value]) and 4 (that row, or null). The
 * other modes, which nothing builds, stand in CapturedLongFunction2.
 */
class CapturedLongFunction(val value: Long, val mode: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (mode) {
            3 -> {
                // The cast throws ClassCastException when the argument is not a SQLiteConnection.
                val connection = arg as SQLiteConnection
                val statement = connection.prepare("DELETE FROM c2c_outbox WHERE temp_id = ?")
                try {
                    statement.bindLong(1, value)
                    // A single step executes the delete. If no row has this temp id, nothing is
                    // deleted and no error is raised.
                    statement.step()
                } finally {
                    statement.close()
                }
                Unit
            }
            // 4
            else -> {
                val connection = arg as SQLiteConnection
                val statement = connection.prepare("SELECT * FROM c2c_outbox WHERE temp_id = ? LIMIT 1")
                try {
                    statement.bindLong(1, value)
                    // Column indexes are resolved by name before stepping, so a missing column
                    // throws before any row is read.
                    val tempIdIndex = getColumnIndexOrThrow(statement, "temp_id")
                    val peerUserIdIndex = getColumnIndexOrThrow(statement, "peer_user_id")
                    val messageTypeIndex = getColumnIndexOrThrow(statement, "message_type")
                    val textIndex = getColumnIndexOrThrow(statement, "text")
                    val metadataJsonIndex = getColumnIndexOrThrow(statement, "metadata_json")
                    val clientMsgIdIndex = getColumnIndexOrThrow(statement, "client_msg_id")
                    val statusIndex = getColumnIndexOrThrow(statement, "status")
                    val createdAtIndex = getColumnIndexOrThrow(statement, "created_at")
                    val retryCountIndex = getColumnIndexOrThrow(statement, "retry_count")
                    // With LIMIT 1 and one step, at most one row is mapped, and no match yields
                    // null. Integer columns are read as Long and narrowed with toInt(), which
                    // wraps values outside the Int range.
                    if (statement.step()) {
                        C2COutboxEntity(
                            tempId = statement.getLong(tempIdIndex),
                            peerUserId = statement.getLong(peerUserIdIndex).toInt(),
                            messageType = statement.getLong(messageTypeIndex).toInt(),
                            text = if (statement.isNull(textIndex)) null else statement.getText(textIndex),
                            metadataJson = if (statement.isNull(metadataJsonIndex)) null else statement.getText(metadataJsonIndex),
                            clientMsgId = statement.getText(clientMsgIdIndex),
                            status = statement.getLong(statusIndex).toInt(),
                            createdAt = statement.getLong(createdAtIndex),
                            retryCount = statement.getLong(retryCountIndex).toInt(),
                        )
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
        }
    }
}
