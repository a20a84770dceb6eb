/*
 * Exposes a framework SQLiteProgram through SupportSQLiteProgram. Each bind call, clearBindings
 * and close is forwarded unchanged with the same index and value, so parameter numbering and any
 * errors come straight from the delegate.
 */
package app.db.framework

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

@Suppress("NewApi", "DEPRECATION")
internal open class FrameworkSQLiteProgram(private val delegate: SQLiteProgram) :
    SupportSQLiteProgram {

    override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }

    override fun close() {
        delegate.close()
    }

    override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    override fun clearBindings() {
        delegate.clearBindings()
    }

    override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }

}
