/*
 * Adapts a framework SQLite open helper to SupportSQLiteOpenHelper by building an OpenHelper on
 * first database access and routing reads, writes, close and write-ahead-logging changes to it.
 * The write-ahead-logging flag is kept in a field, so a value set before the delegate exists is
 * applied when it is built. A null database name gives a helper with a null path; any other name
 * becomes an absolute file path in the context's database directory.
 */
package app.db.framework

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Delegates database access to a lazily created [OpenHelper].
 */
@Suppress("DEPRECATION")
internal class FrameworkOpenHelper(
    private val context: Context,
    override val databaseName: String?,
    private val callback: SupportSQLiteOpenHelper.Callback,
    private val openReadOnly: Boolean,
    private val ephemeral: Boolean
) : SupportSQLiteOpenHelper {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first accesses build a single delegate.
     */
    private val delegateLazy = lazy {
        createDelegate()
    }

    override val writableDatabase: SupportSQLiteDatabase
        get() {
            return delegateLazy.value.getDatabase(true)
        }

    override val readableDatabase: SupportSQLiteDatabase
        get() {
            return delegateLazy.value.getDatabase(false)
        }

    override fun close() {
        // Checking isInitialized keeps close from building a delegate just to close it.
        if (delegateLazy.isInitialized) {
            delegateLazy.value.close()
        }
    }

    private var writeAheadLoggingEnabled = false

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        if (delegateLazy.isInitialized) {
            delegateLazy.value.setWriteAheadLoggingEnabled(enabled)
        }
        // Stored in every case so a delegate created later starts with the latest setting.
        this.writeAheadLoggingEnabled = enabled
    }

    private fun createDelegate(): OpenHelper {
        val databaseName = databaseName
        return if (databaseName == null) {
            OpenHelper(
                context,
                null,
                callback,
                openReadOnly
            )
        } else {
            val databaseFile = context.getDatabasePath(databaseName)
            OpenHelper(
                context,
                databaseFile.absolutePath,
                callback,
                openReadOnly
            ).apply {
                setWriteAheadLoggingEnabled(this@FrameworkOpenHelper.writeAheadLoggingEnabled)
            }
        }
    }
}
