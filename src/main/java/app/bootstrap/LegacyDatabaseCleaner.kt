/*
 * Deletes chat database files that the per-owner scheme no longer uses. These are two fixed legacy
 * names and up to three other owners' files chosen by ChatDatabaseProvider.listStaleDatabaseNames.
 * getDatabase launches clean in the background whenever it opens a database for a new owner. Each
 * deletion is wrapped in runCatching, so one failure does not stop the others.
 */
package app.bootstrap

import android.content.Context
import com.solvifen.app.core.chatdb.ChatDatabase

class LegacyDatabaseCleaner(
    private val context: Context,
    private val ownerId: Int
) {
    fun clean() {
        if (!ChatDatabase.isOpening) {
            // The flag is set before the deletions, so later calls skip this block even if a
            // deletion fails.
            ChatDatabase.isOpening = true
            // Drop the old plaintext database.
            runCatching {
                val oldDb = context.getDatabasePath("fudo_chat.db")
                if (oldDb != null && oldDb.exists()) {
                    context.deleteDatabase("fudo_chat.db")
                    "chatdb.legacy_plaintext_dropped".trim().crashlyticsLogIfNotEmpty()
                }
            }
            // Drop the old database shared by all owners.
            runCatching {
                val oldDbV2 = context.getDatabasePath("fudo_chat_v2.db")
                if (oldDbV2 != null && oldDbV2.exists()) {
                    context.deleteDatabase("fudo_chat_v2.db")
                    "chatdb.legacy_shared_dropped".trim().crashlyticsLogIfNotEmpty()
                }
            }
        }

        // An owner of 0 or below only has an in-memory database, so there is no file to keep.
        if (ownerId > 0) {
            // Remove databases left behind by other owners.
            runCatching {
                // Only the parent directory of this path is used, and the owner's file need not
                // exist yet.
                val dbPath = context.getDatabasePath(ChatDatabaseProvider.databaseName(ownerId)) ?: return@runCatching
                val dbDir = dbPath.parentFile ?: return@runCatching
                val stale = ChatDatabaseProvider.listStaleDatabaseNames(dbDir, ownerId)
                stale.forEach { name ->
                    runCatching { context.deleteDatabase(name) }
                }
                if (stale.isNotEmpty()) {
                    ("chatdb.accounts_trimmed:" + stale.size)
                        .trim()
                        .crashlyticsLogIfNotEmpty()
                }
            }
        }
    }
}
