/*
 * Loads the sud default catalog through GamesCache and hands its items to RoleCodec, ignoring any
 * exception; it always returns Unit.
 */
package app.games.cardgame

import android.content.Context
import app.games.cache.GamesCache
import gamecatalog.RoleCodec

suspend fun prefetchGamesCatalog(context: android.content.Context): Any? {
    try {
        // The application context is used, so the cache holds no reference to an activity.
        val cache = GamesCache(context.applicationContext)
        val result = cache.getCatalog("sud", "default", false)
        RoleCodec.storeItems(result.items)
    } catch (ignored: Exception) {
        // Prefetch is best effort; failures are ignored
    }
    return Unit
}
