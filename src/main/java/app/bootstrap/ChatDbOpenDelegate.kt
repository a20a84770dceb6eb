/*
 * Defines how Room creates, drops and checks the SQLite schema of the chat database, at schema
 * version 6. Room calls createAllTables for a fresh file and dropAllTables when it discards old
 * tables. It calls the pre- and post-migration hooks around migrations, onValidateSchema to
 * compare the live schema with the expected one, and onOpen once the connection is ready. Three
 * tables are managed: messages, conversations and an outbox, each with its own indices.
 * createAllTables and onValidateSchema describe the same columns and indices and must be changed
 * together, or validation rejects the very schema createAllTables built.
 */
package app.bootstrap

import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.Index
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.solvifen.app.core.chatdb.ChatDatabase_Impl

/**
 * The first argument is the schema version, and the two strings are the identity hash and a legacy
 * hash that Room accepts when it compares against room_master_table. The first must equal the
 * value that createAllTables writes into that table.
 */
class ChatDbOpenDelegate(
    @JvmField
    val database: ChatDatabase_Impl
) : RoomOpenDelegate(6, "c8b4cc9ffc973488b5fe69c1bce0dc48", "5eb508c8013b7cbb8e2f37e896d19684") {

    /**
     * Runs on the same connection before any migration step, so the removal happens before tables
     * are altered.
     */
    override fun onPreMigrate(connection: SQLiteConnection) {
        // library housekeeping on the connection before migrating
        dropFtsSyncTriggers(connection)
    }

    /**
     * Nothing is done after migration; the migrated schema is still compared by onValidateSchema.
     */
    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    /**
     * Builds the whole schema on an empty file. Each statement uses IF NOT EXISTS, so existing
     * objects are skipped rather than raising errors. Tables are created before the indices that
     * name them.
     */
    override fun createAllTables(connection: SQLiteConnection) {
        // message_id is the sole primary key, so a second row with the same id conflicts with the
        // stored one instead of being added. The nullable columns here are exactly those given
        // notNull = false in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `c2c_messages` (`message_id` INTEGER NOT NULL, `peer_user_id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `room_id` INTEGER, `from_user_id` INTEGER NOT NULL, `message_type` INTEGER NOT NULL, `custom_type` INTEGER, `text` TEXT, `metadata_json` TEXT, `created_at` INTEGER NOT NULL, `is_self` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `deleted_text` TEXT, `withdrawn_at` INTEGER, `withdrawn_by_user_id` INTEGER, `chat_bubble_id` INTEGER, `chat_bubble_img` TEXT, `chat_bubble_text_color` TEXT, `chat_bubble_cap_left` INTEGER, `chat_bubble_cap_top` INTEGER, `chat_bubble_cap_right` INTEGER, `chat_bubble_cap_bottom` INTEGER, `chat_bubble_corner_tl` TEXT, `chat_bubble_corner_tr` TEXT, `chat_bubble_corner_bl` TEXT, `chat_bubble_corner_br` TEXT, PRIMARY KEY(`message_id`))")
        // The composite index serves queries filtered by peer_user_id, optionally narrowed by a
        // created_at range. By SQLite's leftmost-prefix rule, it does not serve created_at on its
        // own.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_c2c_messages_peer_user_id_created_at` ON `c2c_messages` (`peer_user_id`, `created_at`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_c2c_messages_conversation_id` ON `c2c_messages` (`conversation_id`)")
        // Keyed by peer_user_id, so there is at most one conversation row per peer.
        // conversation_id is stored here but is neither unique nor indexed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `c2c_conversations` (`peer_user_id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `peer_nick_name` TEXT NOT NULL, `peer_head_image` TEXT, `peer_vip_name_color` TEXT, `last_message_preview` TEXT, `last_message_kind` TEXT, `last_message_type` INTEGER, `last_message_at` INTEGER, `unread_count` INTEGER NOT NULL, `pinned_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`peer_user_id`))")
        // temp_id is the key. client_msg_id is NOT NULL but carries no unique constraint, so the
        // schema itself does not stop two rows from sharing a value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `c2c_outbox` (`temp_id` INTEGER NOT NULL, `peer_user_id` INTEGER NOT NULL, `message_type` INTEGER NOT NULL, `text` TEXT, `metadata_json` TEXT, `client_msg_id` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, PRIMARY KEY(`temp_id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_c2c_outbox_peer_user_id_created_at` ON `c2c_outbox` (`peer_user_id`, `created_at`)")
        // A single-column index on status lets rows be selected by status without a full scan of
        // the outbox.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_c2c_outbox_status` ON `c2c_outbox` (`status`)")
        // This is Room's bookkeeping table. Room reads its row on later opens and compares the
        // stored hash with the constructor's identity hash.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row at id 42 even if a row with that id already exists.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c8b4cc9ffc973488b5fe69c1bce0dc48')")
    }

    /**
     * Called after a fresh schema has been built; no seed rows are inserted.
     */
    override fun onCreate(connection: SQLiteConnection) {
    }

    /**
     * Drops the three entity tables and, with them, their indices, but leaves room_master_table in
     * place. None of the tables declares foreign keys, so the drop order does not matter.
     */
    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `c2c_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `c2c_conversations`")
        connection.execSQL("DROP TABLE IF EXISTS `c2c_outbox`")
    }

    /**
     * Runs after creation, migration and validation have finished, so the tracker is set up
     * against the final schema.
     */
    override fun onOpen(connection: SQLiteConnection) {
        database.initInvalidationTracker(connection)
    }

    /**
     * Checks messages, then conversations, then outbox. For each, it builds the expected TableInfo
     * and compares it with TableInfo.read of the live table. The first mismatch returns false with
     * both descriptions, and the result is valid only when all three match. For example, adding a
     * column to c2c_conversations in createAllTables without adding it below makes the second
     * check fail, and c2c_outbox is then not checked at all.
     */
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Insertion order in this LinkedHashMap only affects how the expected table is printed in
        // a failure message. The comparison is map equality, so columns match by name.
        val _columnsCyteNia: MutableMap<String, Column> = LinkedHashMap<String, Column>()
        _columnsCyteNia.put("message_id", Column(name = "message_id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("peer_user_id", Column(name = "peer_user_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("conversation_id", Column(name = "conversation_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        // notNull = false mirrors a column declared without NOT NULL, such as room_id. Changing
        // the SQL or this flag alone makes the two descriptions unequal.
        _columnsCyteNia.put("room_id", Column(name = "room_id", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("from_user_id", Column(name = "from_user_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("message_type", Column(name = "message_type", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("custom_type", Column(name = "custom_type", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("text", Column(name = "text", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("metadata_json", Column(name = "metadata_json", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("created_at", Column(name = "created_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("is_self", Column(name = "is_self", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("is_deleted", Column(name = "is_deleted", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("deleted_text", Column(name = "deleted_text", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("withdrawn_at", Column(name = "withdrawn_at", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("withdrawn_by_user_id", Column(name = "withdrawn_by_user_id", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_id", Column(name = "chat_bubble_id", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_img", Column(name = "chat_bubble_img", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_text_color", Column(name = "chat_bubble_text_color", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_cap_left", Column(name = "chat_bubble_cap_left", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_cap_top", Column(name = "chat_bubble_cap_top", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_cap_right", Column(name = "chat_bubble_cap_right", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_cap_bottom", Column(name = "chat_bubble_cap_bottom", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_corner_tl", Column(name = "chat_bubble_corner_tl", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_corner_tr", Column(name = "chat_bubble_corner_tr", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_corner_bl", Column(name = "chat_bubble_corner_bl", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsCyteNia.put("chat_bubble_corner_br", Column(name = "chat_bubble_corner_br", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        // The expected set is empty, so the live table must also have no foreign keys to pass.
        val _foreignKeysCyteNia: MutableSet<Nothing> = mutableSetOf<Nothing>()
        val _indicesCyteNia: MutableSet<Index> = mutableSetOf<Index>()
        // Each Index repeats the name, uniqueness, columns and order of its CREATE INDEX. ASC
        // matches the SQL, which gives no explicit order.
        _indicesCyteNia.add(Index(name = "index_c2c_messages_peer_user_id_created_at", unique = false, columns = listOf("peer_user_id", "created_at"), orders = listOf("ASC", "ASC")))
        _indicesCyteNia.add(Index(name = "index_c2c_messages_conversation_id", unique = false, columns = listOf("conversation_id"), orders = listOf("ASC")))
        val _infoCyteNia: TableInfo = TableInfo(name = "c2c_messages", columns = _columnsCyteNia, foreignKeys = _foreignKeysCyteNia, indices = _indicesCyteNia)
        // Reads the columns, foreign keys and indices of the table as it currently exists on this
        // connection.
        val _existingCyteNia: TableInfo = TableInfo.read(connection, "c2c_messages")
        // The failure text names the entity class and prints the expected and found descriptions
        // one after the other, so the differing column or index can be read from it.
        if (!_infoCyteNia.equals(_existingCyteNia)) {
            return ValidationResult(false, "c2c_messages(com.solvifen.app.core.chatdb.C2CMessageEntity).\n Expected:\n" + _infoCyteNia + "\n Found:\n" + _existingCyteNia)
        }
        // Same check for conversations. The table has no indices in createAllTables, so the
        // expected index set stays empty.
        val _columnsC2cConversations: MutableMap<String, Column> = LinkedHashMap<String, Column>()
        _columnsC2cConversations.put("peer_user_id", Column(name = "peer_user_id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("conversation_id", Column(name = "conversation_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("peer_nick_name", Column(name = "peer_nick_name", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("peer_head_image", Column(name = "peer_head_image", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("peer_vip_name_color", Column(name = "peer_vip_name_color", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("last_message_preview", Column(name = "last_message_preview", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("last_message_kind", Column(name = "last_message_kind", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("last_message_type", Column(name = "last_message_type", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("last_message_at", Column(name = "last_message_at", type = "INTEGER", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("unread_count", Column(name = "unread_count", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("pinned_at", Column(name = "pinned_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cConversations.put("updated_at", Column(name = "updated_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        val _foreignKeysC2cConversations: MutableSet<Nothing> = mutableSetOf<Nothing>()
        val _indicesC2cConversations: MutableSet<Index> = mutableSetOf<Index>()
        val _infoC2cConversations: TableInfo = TableInfo(name = "c2c_conversations", columns = _columnsC2cConversations, foreignKeys = _foreignKeysC2cConversations, indices = _indicesC2cConversations)
        val _existingC2cConversations: TableInfo = TableInfo.read(connection, "c2c_conversations")
        if (!_infoC2cConversations.equals(_existingC2cConversations)) {
            return ValidationResult(false, "c2c_conversations(com.solvifen.app.core.chatdb.C2CConversationEntity).\n Expected:\n" + _infoC2cConversations + "\n Found:\n" + _existingC2cConversations)
        }
        // The outbox check comes last; reaching it means both earlier tables already matched.
        val _columnsC2cOutbox: MutableMap<String, Column> = LinkedHashMap<String, Column>()
        _columnsC2cOutbox.put("temp_id", Column(name = "temp_id", type = "INTEGER", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = 1))
        _columnsC2cOutbox.put("peer_user_id", Column(name = "peer_user_id", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cOutbox.put("message_type", Column(name = "message_type", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cOutbox.put("text", Column(name = "text", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cOutbox.put("metadata_json", Column(name = "metadata_json", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cOutbox.put("client_msg_id", Column(name = "client_msg_id", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cOutbox.put("status", Column(name = "status", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cOutbox.put("created_at", Column(name = "created_at", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        _columnsC2cOutbox.put("retry_count", Column(name = "retry_count", type = "INTEGER", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = 1))
        val _foreignKeysC2cOutbox: MutableSet<Nothing> = mutableSetOf<Nothing>()
        val _indicesC2cOutbox: MutableSet<Index> = mutableSetOf<Index>()
        _indicesC2cOutbox.add(Index(name = "index_c2c_outbox_peer_user_id_created_at", unique = false, columns = listOf("peer_user_id", "created_at"), orders = listOf("ASC", "ASC")))
        // The status index must appear here, or validation fails against a schema created by
        // createAllTables.
        _indicesC2cOutbox.add(Index(name = "index_c2c_outbox_status", unique = false, columns = listOf("status"), orders = listOf("ASC")))
        val _infoC2cOutbox: TableInfo = TableInfo(name = "c2c_outbox", columns = _columnsC2cOutbox, foreignKeys = _foreignKeysC2cOutbox, indices = _indicesC2cOutbox)
        val _existingC2cOutbox: TableInfo = TableInfo.read(connection, "c2c_outbox")
        if (!_infoC2cOutbox.equals(_existingC2cOutbox)) {
            return ValidationResult(false, "c2c_outbox(com.solvifen.app.core.chatdb.C2COutboxEntity).\n Expected:\n" + _infoC2cOutbox + "\n Found:\n" + _existingC2cOutbox)
        }
        // All three tables matched, and a valid result carries no message.
        return ValidationResult(true, null)
    }
}
