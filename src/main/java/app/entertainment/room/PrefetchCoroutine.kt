package app.entertainment.room

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrefetchCoroutine(private val prefetcher: RelationsController) {
    suspend fun prefetch() {
        // Catalog loading runs on the IO dispatcher so the caller's thread is not blocked; the
        // catalog lands in GamesCache's shared cache.
        withContext(Dispatchers.IO) { prefetcher.apiLazy.value.getCatalog() }
    }
}
