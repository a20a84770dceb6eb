package app.errors2

import android.content.Context
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Cached documents by key, as files under the app's cache folder. The caches used to live in
 * SharedPreferences stores; [migrate] drops such an old store.
 */
object CacheStore {
    private val entries = ConcurrentHashMap<String, CacheFile>()

    /** The entry named [name]; one shared instance per name, so its lock guards every user. */
    @JvmStatic
    fun entry(context: Context, name: String): CacheFile =
        entries.getOrPut(name) { CacheFile(File(context.applicationContext.cacheDir, "cache_store"), name) }

    /** The entries whose names start with [prefix]: those on disk and those open in memory. */
    @JvmStatic
    fun entries(context: Context, prefix: String): List<CacheFile> {
        val onDisk = File(context.applicationContext.cacheDir, "cache_store").list().orEmpty().map { it.removeSuffix(".bak") }
        return (onDisk + entries.keys).filter { it.startsWith(prefix) }.distinct().map { entry(context, it) }
    }

    /** Deletes the entries whose names start with [prefix], on disk and in memory (the games catalogue's clear). */
    @JvmStatic
    fun clearPrefix(context: Context, prefix: String) {
        for (file in entries(context, prefix)) {
            file.dataFile().delete()
            file.backupFile().delete()
            entries.remove(file.name)
        }
    }

    /** Deletes the old SharedPreferences store [name] that the cache entries replace. */
    @JvmStatic
    fun migrate(context: Context, name: String) {
        context.applicationContext.deleteSharedPreferences(name)
    }
}
