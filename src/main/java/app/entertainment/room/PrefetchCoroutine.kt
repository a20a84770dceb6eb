package app.entertainment.room

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrefetchCoroutine(private val prefetcher: RelationsController) {
    suspend fun prefetch() {
        val context = prefetcher.context
        // Catalog loading runs on the IO dispatcher so the caller's thread is not blocked.
        withContext(Dispatchers.IO) { GamesCatalogCache.load(context) }
    }
}
