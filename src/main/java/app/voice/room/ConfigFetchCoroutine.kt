package app.voice.room

import android.content.Context
import app.games.cache.GamesCache

/** Requests access data from a [GamesCache] built for [context]. */
class ConfigFetchCoroutine(private val context: Context?) {
    /**
     * Throws NullPointerException when the context is null, before the cache is built.
     */
    suspend fun run(): Any = GamesCache(context!!).getAccess(false)
}
