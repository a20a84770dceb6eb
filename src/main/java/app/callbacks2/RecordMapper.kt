/*
 * Bundles unrelated one-argument callbacks behind a single function type and picks one by the
 * integer fixed at construction. Each branch casts its argument to the type it expects, so a wrong
 * argument throws rather than returning null. The branches cover raw SQL reads and deletes on a
 * connection, native library loading, value formatting, room lifecycle calls, sort and filter
 * keys, and presence lookups.
 */
package app.callbacks2

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.bootstrap.C2CConversationEntity
import app.media.edit.ReportEvidence
import app.media.edit.ReportStatus
import app.realtime.PresenceManager
import app.voice.room.RoomEventListener
import app.voucher.ManageAction
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.main.ChatMessagesActivity

/** Shared one-argument callback; [id] selects which of the small functions below runs. */
class RecordMapper(val id: Int) : (Any?) -> Any? {

    /**
     * The id is checked on every call; ids with no branch here, such as 11 to 13 or anything above
     * 28, reach the last branch and cast the argument to Exception.
     */
    override fun invoke(p1: Any?): Any? = when (id) {

        // Only checks that the argument is an Int, then returns Unit, and a null or other type
        // throws; branches 15, 25 and 27 do the same.
        0  -> { p1 as Int; Unit }
        // Returns a copy with status set to UPLOADING and progress at 100.
        1  -> (p1 as ReportEvidence).copy(
            status   = ReportStatus.UPLOADING,
            progress = 100,
        )
        2  -> {
            val sql = """
        SELECT * FROM c2c_conversations
        ORDER BY pinned_at DESC, last_message_at DESC, updated_at DESC
        LIMIT ?
        """
            // Reads at most 300 conversations, with the largest pinned_at first, then the latest
            // message time, then the latest update.
            val statement = (p1 as SQLiteConnection).prepare(sql)
            try {
                val result = mutableListOf<C2CConversationEntity>()

                val bindIdx = 1
                statement.bindInt(bindIdx, 300)

                // Column positions are looked up by name once, before any row is read, and throw
                // if a column is absent, so the loop below only does indexed reads.
                val peerUserIdIdx = getColumnIndexOrThrow(statement, "peer_user_id")
                val conversationIdIdx = getColumnIndexOrThrow(statement, "conversation_id")
                val peerNickNameIdx = getColumnIndexOrThrow(statement, "peer_nick_name")
                val peerHeadImageIdx = getColumnIndexOrThrow(statement, "peer_head_image")
                val peerVipNameColorIdx = getColumnIndexOrThrow(statement, "peer_vip_name_color")
                val lastMessagePreviewIdx = getColumnIndexOrThrow(statement, "last_message_preview")
                val lastMessageKindIdx = getColumnIndexOrThrow(statement, "last_message_kind")
                val lastMessageTypeIdx = getColumnIndexOrThrow(statement, "last_message_type")
                val lastMessageAtIdx = getColumnIndexOrThrow(statement, "last_message_at")
                val unreadCountIdx = getColumnIndexOrThrow(statement, "unread_count")
                val pinnedAtIdx = getColumnIndexOrThrow(statement, "pinned_at")
                val updatedAtIdx = getColumnIndexOrThrow(statement, "updated_at")

                // Nullable columns are checked with isNull first; ids, message type and unread
                // count are read as Long and narrowed with toInt, which keeps only the low 32
                // bits.
                while (statement.step()) {
                    result.add(
                        C2CConversationEntity(
                            peerUserId = statement.getLong(peerUserIdIdx).toInt(),
                            conversationId = statement.getLong(conversationIdIdx).toInt(),
                            peerNickName = statement.getText(peerNickNameIdx),
                            peerHeadImage = if (statement.isNull(peerHeadImageIdx)) null else statement.getText(peerHeadImageIdx),
                            peerVipNameColor = if (statement.isNull(peerVipNameColorIdx)) null else statement.getText(peerVipNameColorIdx),
                            lastMessagePreview = if (statement.isNull(lastMessagePreviewIdx)) null else statement.getText(lastMessagePreviewIdx),
                            lastMessageKind = if (statement.isNull(lastMessageKindIdx)) null else statement.getText(lastMessageKindIdx),
                            lastMessageType = if (statement.isNull(lastMessageTypeIdx)) null else statement.getLong(lastMessageTypeIdx).toInt(),
                            lastMessageAt = if (statement.isNull(lastMessageAtIdx)) null else statement.getLong(lastMessageAtIdx),
                            unreadCount = statement.getLong(unreadCountIdx).toInt(),
                            pinnedAt = statement.getLong(pinnedAtIdx),
                            updatedAt = statement.getLong(updatedAtIdx)
                        )
                    )
                }
                result
            } finally {
                // Closing in finally releases the statement even when a column lookup or read
                // throws.
                statement.close()
            }
        }
        3  -> {
            val sql = "DELETE FROM c2c_conversations"
            val statement = (p1 as SQLiteConnection).prepare(sql)
            try {
                // A single step runs the DELETE, which removes every row of the table.
                statement.step()
            } finally {
                statement.close()
            }
            Unit
        }
        // loadLibrary takes a library's short name and load takes a full file path; both return
        // Unit.
        4  -> { System.loadLibrary(p1 as String) }
        5  -> { System.load(p1 as String) }
        6  -> when {
            p1 == null   -> "null"
            // Only strings that contain a space are quoted, so listOf("a b", 3, null) formats as
            // ["a b",3,null].
            p1 is String -> if (p1.contains(' ')) "\"$p1\"" else p1
            // Each element goes through a fresh id-6 mapper, so nested collections are formatted
            // recursively.
            p1 is Collection<*> -> p1.joinToString(",", "[", "]") { RecordMapper(6)(it) as CharSequence }
            else         -> p1.toString()
        }
        // Branches 7 to 10 each forward to one lifecycle method of the listener and return its
        // result.
        7  -> (p1 as RoomEventListener).onStop()
        8  -> (p1 as RoomEventListener).onStart()
        9  -> (p1 as RoomEventListener).onReady()
        10 -> (p1 as RoomEventListener).onReset()
        // Returns the throwable's cause, which is null when it has none.
        14 -> (p1 as Throwable).cause
        15 -> { p1 as Int; Unit }
        // True when expires_at is zero or negative; branch 17 returns the raw value, and branches
        // 18 and 19 do the same with an action item's deadline_at.
        16 -> (p1 as RewardInboxItemDto).expires_at <= 0
        17 -> (p1 as RewardInboxItemDto).expires_at
        18 -> (p1 as ManageAction).item.deadline_at <= 0
        19 -> (p1 as ManageAction).item.deadline_at
        // Negated so that comparing the results in ascending order puts larger created_at values
        // first.
        20 -> -(p1 as ManageAction).item.created_at
        // Even values index the string at half their value, so 0, 2, 4 and 6 give A, B, C and D,
        // while other even values throw; every odd value gives "7".
        21 -> if (p1 as Int % 2 == 0) "ABCD"[p1 as Int/ 2].toString() else "7"
        // Branch 22 returns the sequence's iterator, 23 returns the argument unchanged, and 24
        // tests it for null.
        22 -> (p1 as Sequence<*>).iterator()
        23 -> p1
        24 -> p1 == null
        25 -> { p1 as Int; Unit }
        26 -> { p1 as LantaRenDto; Unit }
        27 -> { p1 as Int; Unit }
        // Asks the presence manager whether the user with this Int id is online.
        28 -> PresenceManager.isOnline(p1 as Int)
        else    -> ChatMessagesActivity.describeError(p1 as Exception)
    }
}
