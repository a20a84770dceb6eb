package app.startup

import app.errors2.CacheStore
import com.solvifen.app.App
import kotlinx.coroutines.coroutineScope

/**
 * Clears stale cache entries; each entry is removed on its own so one failure does not stop the rest.
 */
class CacheClearTask(private val app: App) {

    /**
     * The outer runCatching only covers getting the context; each remove has its own, so one
     * failing key still lets the others be removed.
     */
    suspend fun run(): Unit = coroutineScope {
        // Clear stale cache entries
        runCatching {
            val context = app.applicationContext.applicationContext
            // Clear old avatar frame cache
            runCatching { CacheStore.migrate(context, "avatar_frame_cache") }
            // Clear old SVGA meta cache
            runCatching { CacheStore.migrate(context, "svga_meta") }
            // Clear old balance cache
            runCatching { CacheStore.migrate(context, "current_user_balance") }
        }
    }
}
