/*
 * A suspend function object that fetches a games-access response on the IO dispatcher, stores its
 * enabled flag on the gift sheet and in GiftCache, and then passes the cache's queue back to the
 * sheet.
 */
package app.voice.room

import com.solvifen.app.feature.games.model.GamesAccessResponseDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GamesAccessLoader(
    val fragment: GiftBottomSheet,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val ctx = fragment.W().applicationContext
            val value: GamesAccessResponseDto = withContext(Dispatchers.IO, ConfigFetchCoroutine(ctx))
            val enabled = value.enabled
            fragment.gamesEnabled = enabled
            GiftCache.retryCount = fragment.retryCount
            GiftCache.isReady = enabled
            GiftCache.startedAt = System.currentTimeMillis()
            // This runs only after every step above has succeeded; if any of them throws, the
            // sheet receives no queue.
            fragment.submitQueue(GiftCache.queueList)
        } catch (e: Exception) {
            // A failed request leaves the cached state unchanged.
        }
    }
}
