/*
 * Fills the games slider's item list, first from the stored catalog when nothing is held in
 * memory, then from three providers fetched one after another. A non-empty fetch replaces the
 * items, warms a WebView origin for the first game with a URL, saves the merged list and refreshes
 * the owner; an empty fetch hides or collapses the slider instead.
 */
package app.games.slider

import android.view.View
import app.entertainment.room.Entry
import app.entertainment.room.CatalogLoadTask
import app.entertainment.room.CatalogStore
import app.entertainment.room.WebViewPreloader
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.games.model.GamesCatalogResponseDto
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GamesCatalogLoader(
    private val owner: GamesSliderState,
    private val startedAt: Long,
    private val views: Views,
) {
    suspend fun run() {
        if (owner.cachedItems.isEmpty()) {
            val adapter = CatalogStore.adapter
            val cached = withContext(Dispatchers.IO) {
                CatalogLoadTask(owner.deps.context).load()
            }
            val cachedList = cached?.dto?.items
                ?.filterNot { it.isLudo() }
                .orEmpty()
            if (cachedList.isNotEmpty()) {
                owner.cachedItems = cachedList
                // Without a stored creation time the load counts as made at startedAt, so the age
                // below is zero and the network is skipped.
                owner.lastLoadedAt = cached?.createdAtMs ?: startedAt
                owner.refresh()
                // A cached catalog younger than two minutes is not fetched again.
                if (startedAt - owner.lastLoadedAt < 120_000L) {
                    return
                }
            }
        }

        // A failing provider gives an empty list rather than stopping the other fetches.
        suspend fun fetchCatalog(provider: String): List<com.solvifen.app.feature.games.model.GameCatalogItemDto> {
            return runCatching {
                owner.gamesCacheLazy.value.getCatalog(
                    provider = provider,
                    mode = "default",
                    forceRefresh = false,
                )
            }.getOrNull()?.items ?: emptyList()
        }

        // Ludo titles are dropped from the stored copy and from every provider.
        val baishun = fetchCatalog("baishun").filterNot { it.isLudo() }
        val leader = fetchCatalog("leadercc")
        val fudo = fetchCatalog("fudo")
        // The merged order is fudo, then baishun, then leadercc, so the URL prefetched below comes
        // from the earliest provider that has one.
        val items = (fudo + baishun + leader).filterNot { it.isLudo() }
        if (items.isEmpty()) {
            // Known-off access hides the slider; otherwise it is collapsed only when no cached
            // items are showing, so older items stay on screen.
            if (owner.accessEnabled == false) {
                owner.hideSlider()
            } else if (owner.cachedItems.isEmpty()) {
                views.sliderContainer.visibility = View.GONE
                views.dots.removeAllViews()
            }
            return
        }

        owner.cachedItems = items
        owner.lastLoadedAt = System.currentTimeMillis()
        val primaryGameUrl = items.firstOrNull { !it.url.isNullOrBlank() }?.url
        if (!primaryGameUrl.isNullOrBlank()) {
            runCatching {
                WebViewPreloader.warmedUp
                WebViewPreloader.prefetchOrigin(owner.deps.context, primaryGameUrl)
            }
        }
        val adapter = CatalogStore.adapter
        val context = owner.deps.context
        // Items from all three providers are saved together under provider "baishun" and category
        // "default".
        CatalogStore.saveCatalog(
            context,
            Entry(
                createdAtMs = System.currentTimeMillis(),
                dto = GamesCatalogResponseDto(
                    provider = "baishun",
                    category = "default",
                    items = items,
                ),
            ),
        )
        owner.refresh()
    }
}

// Games whose trimmed, lower-cased name contains "ludo" are left out.
private fun GameCatalogItemDto.isLudo(): Boolean =
    name?.trim()?.lowercase(Locale.ROOT)?.contains("ludo") == true
