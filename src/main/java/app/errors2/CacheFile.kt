package app.errors2

import java.io.File

/**
 * One cached text document on disk, written atomically: the last complete version is kept as a
 * backup while a new one is written, so an interrupted write never leaves a half-written entry.
 * The text read or written last is kept in memory.
 */
class CacheFile(private val dir: File, val name: String) {
    @JvmField
    val lock = Any()

    /** The text of the entry as last read or written; null when not loaded. */
    @JvmField
    var cached: String? = null

    /** Length of [cached]. */
    @JvmField
    var length: Int = 0

    fun dataFile(): File = File(dir, name)

    fun backupFile(): File = File(dir, "$name.bak")

    /** The entry's text, or null when there is none or it can't be read. */
    fun read(): String? = synchronized(lock) {
        cached?.let { return it }
        val data = dataFile()
        val backup = backupFile()
        // A backup left by an interrupted write is the last complete version.
        if (backup.exists()) {
            data.delete()
            backup.renameTo(data)
        }
        val text = if (data.exists()) runCatching { data.readText() }.getOrNull() else null
        if (text != null) {
            cached = text
            length = text.length
        }
        text
    }

    /** Replaces the entry's text; false when it could not be written (the old version stays). */
    fun write(text: String): Boolean = synchronized(lock) {
        dir.mkdirs()
        val data = dataFile()
        val backup = backupFile()
        if (data.exists() && !backup.exists()) data.renameTo(backup)
        val written = runCatching { data.writeText(text) }.isSuccess
        if (written) {
            backup.delete()
            cached = text
            length = text.length
        } else {
            data.delete()
        }
        written
    }
}
