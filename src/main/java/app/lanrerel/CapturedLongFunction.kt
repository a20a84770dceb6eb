package app.lanrerel

import androidx.datastore.preferences.core.MutablePreferences
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.bootstrap.C2COutboxEntity
import app.chat.message.ChatRowItem
import app.model.TimedState
import app.prefs.PreferenceKeys
import app.lantaren.chat.LantaRenChatItem

/** A single-argument function bound to a captured long [value]; [mode] selects the operation it performs. */
class CapturedLongFunction(val value: Long, val mode: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (mode) {
            // True once the captured time has reached the chip's expiry, so a chip expiring
            // exactly now counts as expired.
            0 -> value >= (arg as LanreRelGiftChip).expiresAtMs
            1 -> {
                val item = arg as LantaRenChatItem
                val id = item.id
                // Ids from 1 up to below 10^12 count as server ids; only those newer than the
                // captured id match.
                if (id >= 1L && id < 1_000_000_000_000L && id > value) {
                    true
                } else {
                    // Otherwise match own messages still carrying a non-positive id but having a
                    // client message id.
                    item.isOwn && id <= 0L && !item.clientMsgId.isNullOrBlank()
                }
            }
            // Returns a copy stamped with the captured time; the original state is untouched.
            2 -> (arg as TimedState).copy(timestampMs = value)
            3 -> {
                val connection = arg as SQLiteConnection
                // Deletes the outbox row whose temp id equals the captured value; no match deletes
                // nothing.
                val statement = connection.prepare("DELETE FROM c2c_outbox WHERE temp_id = ?")
                try {
                    statement.bindLong(1, value)
                    statement.step()
                } finally {
                    // Closed in finally so the statement is released even if binding or stepping
                    // throws.
                    statement.close()
                }
                // Returns Unit so this mode still yields a value.
                Unit
            }
            4 -> {
                val connection = arg as SQLiteConnection
                val statement = connection.prepare("SELECT * FROM c2c_outbox WHERE temp_id = ? LIMIT 1")
                try {
                    statement.bindLong(1, value)
                    // Column indexes are looked up by name and throw if a column is absent, before
                    // any row is read.
                    val tempIdIndex = getColumnIndexOrThrow(statement, "temp_id")
                    val peerUserIdIndex = getColumnIndexOrThrow(statement, "peer_user_id")
                    val messageTypeIndex = getColumnIndexOrThrow(statement, "message_type")
                    val textIndex = getColumnIndexOrThrow(statement, "text")
                    val metadataJsonIndex = getColumnIndexOrThrow(statement, "metadata_json")
                    val clientMsgIdIndex = getColumnIndexOrThrow(statement, "client_msg_id")
                    val statusIndex = getColumnIndexOrThrow(statement, "status")
                    val createdAtIndex = getColumnIndexOrThrow(statement, "created_at")
                    val retryCountIndex = getColumnIndexOrThrow(statement, "retry_count")
                    // LIMIT 1 means at most one row; step returns false when no row matches.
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
                        // No row with this temp id yields null.
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            // True when the entry's numeric value is below the captured value; throws if the value
            // is not a Number.
            5 -> ((arg as Map.Entry<*, *>).value as Number).toLong() < value
            // Matches the chat row whose id equals the captured value.
            6 -> (arg as ChatRowItem).id == value
            else -> {
                (arg as MutablePreferences)[PreferenceKeys.LAST_ID] = value
                null
            }
        }
    }
}
