/*
 * Opens and caches one Room chat database per owner id, encrypted through SQLCipher with a 32-byte
 * key kept Base64-encoded in preferences. getDatabase is the entry point. It reads the owner id
 * from UserSession2 and reuses the cached instance when the owner recorded beside it matches.
 * Otherwise it closes that instance, starts background cleanup and calls openDatabase.
 * openDatabase loads the native library once, builds the key-backed helper factory, and falls back
 * to an in-memory database when there is no owner, no library or no key. getDatabase reads and
 * writes the cached instance and owner id on ChatDatabase under this object's lock, which
 * loadOrCreateKey also takes.
 */
package app.bootstrap

import android.content.Context
import android.util.Base64
import androidx.room.Room
import app.errors2.LocalCacheStore
import app.session2.UserSession2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.voice.room.SortKeyComparator
import com.solvifen.app.core.chatdb.ChatDatabase
import kotlinx.coroutines.launch
import net.zetetic.database.sqlcipher.SQLiteCursor
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import java.io.File
import java.security.SecureRandom

object ChatDatabaseProvider {

    fun openDatabase(context: Context, ownerId: Int): ChatDatabase {
        if (ownerId <= 0) {
            // No owner known: keep chat data in memory only.
            "chatdb.no_owner_in_memory".trim().crashlyticsLogIfNotEmpty()
            return Room.inMemoryDatabaseBuilder(context, ChatDatabase::class.java)
                .fallbackToDestructiveMigration(true)
                .build()
        }

        // factory ends up null when the native library fails to load or the key cannot be read or
        // created, and both cases lead to the in-memory branch below.
        val factory = run {
            if (!ChatDatabase.isInitialized) {
                // Returning before isInitialized is set means a later call tries the library load
                // again.
                if (!NativeLibraryLoader.loadLibrary(context)) return@run null
                // The cursor window is set to 2 * 1024 * 1024 = 2097152 bytes, once per process
                // together with the library load.
                SQLiteCursor.setCursorWindowSize(2 * 1024 * 1024)
                ChatDatabase.isInitialized = true
            }
            // Key errors are logged and reported, then turned into null instead of being thrown to
            // the caller.
            runCatching {
                val key = loadOrCreateKey(context)
                SupportOpenHelperFactory(key)
            }.getOrElse { e ->
                ("chatdb.key_load:" + e::class.java.simpleName).crashlyticsLogIfNotEmpty()
                runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
                null
            }
        }

        return if (factory != null) {
            Room.databaseBuilder(context, ChatDatabase::class.java, databaseName(ownerId))
                .fallbackToDestructiveMigration(true)
                .openHelperFactory(factory)
                .build()
        } else {
            // Encryption unavailable: delete the owner's database file and keep chat data in memory only.
            "chatdb.encryption_unavailable_in_memory_fallback".trim().crashlyticsLogIfNotEmpty()
            runCatching { context.deleteDatabase(databaseName(ownerId)) }
            Room.inMemoryDatabaseBuilder(context, ChatDatabase::class.java)
                .fallbackToDestructiveMigration(true)
                .build()
        }
    }

    /**
     * Example: owner 42 gives fudo_chat_v3_42.db, and listStaleDatabaseNames and loadOrCreateKey
     * match on the same prefix and suffix.
     */
    fun databaseName(ownerId: Int): String {
        return "fudo_chat_v3_${ownerId}.db"
    }

    /**
     * When listFiles returns null, orEmpty yields an empty list and nothing is reported stale.
     */
    fun listStaleDatabaseNames(dbDir: File, ownerId: Int): List<String> {
        val keep = databaseName(ownerId)
        val prefix = "fudo_chat_v3_"
        val suffix = ".db"
        val stale = dbDir.listFiles()
            ?.filter { file ->
                file.isFile &&
                    file.name.startsWith(prefix) &&
                    file.name.endsWith(suffix)
            }
            ?.mapNotNull { file ->
                val ownerPart = file.name
                    .substring(prefix.length, file.name.length - suffix.length)
                // With ownerId 42, fudo_chat_v3_7.db is stale, fudo_chat_v3_.db and
                // fudo_chat_v3_abc.db are skipped, and fudo_chat_v3_42.db is kept as the current
                // owner's.
                if (ownerPart.isEmpty() || !ownerPart.all(Char::isDigit) || file.name == keep) {
                    null
                } else {
                    file
                }
            }
            ?.sortedWith(SortKeyComparator(LastModifiedComparator(), 19))
            .orEmpty()
        // Only the first three after sorting are returned, so each cleanup pass deletes at most
        // three files.
        return stale.take(3).map { it.name }
    }

    fun getDatabase(context: Context): ChatDatabase {
        val appContext = context.applicationContext
        // A failing or null session lookup maps to owner 0, which openDatabase serves from memory.
        val ownerId = runCatching { UserSession2.getUserId(appContext) }.getOrNull() ?: 0

        // Fast path when the current owner's database is already open; instance and version are
        // read together under the lock.
        val current = synchronized(this) {
            ChatDatabase.instance.takeIf { ChatDatabase.version == ownerId }
        }
        if (current != null) return current

        // The owner test is repeated under the lock because another thread may have opened or
        // switched the database between the two blocks.
        return synchronized(this) {
            val state = ChatDatabase.instance
            if (state == null || ChatDatabase.version != ownerId) {
                // The previous owner's instance is closed before it is replaced, and close errors
                // are ignored.
                state?.let {
                    runCatching { it.close() }
                }
                // Clean up legacy and other owners' databases in the background.
                ChatDatabase.scope.launch {
                    LegacyDatabaseCleaner(appContext, ownerId).clean()
                }
                // Opening happens while the lock is held, so concurrent callers wait and then see
                // the new instance.
                val s = openDatabase(appContext, ownerId)
                ChatDatabase.instance = s
                ChatDatabase.version = ownerId
                s
            } else {
                state
            }
        }
    }

    /**
     * A stored value is returned only when it decodes to exactly 32 bytes. A missing, blank,
     * undecodable or wrong-size value leads to a fresh key.
     */
    @Synchronized
    fun loadOrCreateKey(context: Context): ByteArray {
        val prefs = LocalCacheStore.getPreferences(context, "fudo_chatdb_key_store")
        val b64 = prefs.getString("fudo_chatdb_key_v1", null)
        if (!b64.isNullOrBlank()) {
            val existing = runCatching { Base64.decode(b64, Base64.NO_WRAP) }
                .getOrElse { e ->
                    "chatdb.key_decode_failed".trim().crashlyticsLogIfNotEmpty()
                    null
                }
            if (existing != null) {
                // Only a 32-byte key is usable; anything else is replaced by a new key below.
                if (existing.size == 32) {
                    return existing
                }
                ("chatdb.key_corrupt_size:" + existing.size).let {
                    it.trim().crashlyticsLogIfNotEmpty()
                }
            }
        }

        // A new key cannot decrypt an existing file, so databases encrypted with an earlier key
        // are deleted before the new key is stored.
        context.databaseList()
            .filter { it.startsWith("fudo_chat_v3_") && it.endsWith(".db") }
            .forEach { runCatching { context.deleteDatabase(it) } }
        // The 32 random bytes are stored with NO_WRAP, matching the decode flag above.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        prefs.edit()
            .putString("fudo_chatdb_key_v1", Base64.encodeToString(bytes, Base64.NO_WRAP))
            .apply()
        return bytes
    }
}
