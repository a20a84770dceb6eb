/*
 * Fills RelationsController's game list for the profile row. When the list is empty it first shows
 * the disk cache. It then fetches three providers, drops names containing "ludo", saves the merged
 * list to disk and refreshes the adapter. It writes owner.items and owner.lastLoadTime, which
 * loadItems reads to skip reloads.
 */
package app.entertainment.room

import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.games.model.GamesCatalogResponseDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GameCatalogLoader(
    private val owner: RelationsController,
    private val startTime: Long,
    private val view: Views
) {

    suspend fun load() {
        val ctx = owner.context
        if (owner.items.isEmpty()) {
            val cached = withContext(Dispatchers.IO) {
                CatalogStore.read(ctx)
            }
            val cache = cached?.dto?.items?.filterLudo().orEmpty()
            if (cache.isNotEmpty()) {
                owner.items = cache
                owner.lastLoadTime = cached?.createdAtMs ?: startTime
                owner.updateAdapter()
                // A cache younger than two minutes relative to startTime ends the load early; e.g.
                // createdAtMs 1_000_000 and startTime 1_060_000 give 60_000 < 120_000, so no fetch
                // happens.
                if (startTime - owner.lastLoadTime < 2 * 60_000L) {
                    return
                }
            }
        }
        val baishun = fetchCatalog("baishun")?.items?.filterLudo().orEmpty()
        val leadercc = fetchCatalog("leadercc")?.items.orEmpty()
        val fudo = fetchCatalog("fudo")?.items.orEmpty()
        // Merged order is fudo, then baishun, then leadercc; filterLudo runs again over the whole
        // list.
        val items = (fudo + baishun + leadercc).filterLudo()
        // When nothing was fetched, the current items stay shown unless access is revoked; the
        // card is hidden only if there is nothing to show.
        if (items.isEmpty()) {
            if (owner.visible == false) {
                owner.clearItems()
                return
            }
            if (owner.items.isEmpty()) {
                view.card.visibility = android.view.View.GONE
            }
            return
        }
        owner.items = items
        owner.lastLoadTime = System.currentTimeMillis()
        // Warm up the origin of the first game that has a URL
        val firstUrl = items.firstOrNull { !it.url.isNullOrBlank() }?.url
        if (firstUrl != null) {
            runCatching { WebViewPreloader.prefetchOrigin(ctx, firstUrl) }
        }
        val cachedCatalog = Entry(System.currentTimeMillis(), GamesCatalogResponseDto(provider = "baishun", items = items))
        CatalogStore.saveCatalog(ctx, cachedCatalog)
        owner.updateAdapter()
    }

    /**
     * A failing provider yields null and so adds no items.
     */
    private suspend fun fetchCatalog(provider: String): GamesCatalogResponseDto? = runCatching {
        owner.apiLazy.value.getCatalog(provider, mode = "default", forceRefresh = false)
    }.getOrNull()

    private fun List<GameCatalogItemDto>.filterLudo(): List<GameCatalogItemDto> {
        return filter { item ->
            val name = item.name?.trim()?.lowercase().orEmpty()
            !name.contains("ludo")
        }
    }
}
