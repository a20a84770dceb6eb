/*
 * Keeps one in-memory copy of the emoji catalog, fetched from the API and converted from DTOs into
 * sorted domain objects, and reuses it for ten minutes. loadCatalog checks freshness first without
 * locking, then again under a mutex, so callers that queued behind a fetch reuse its result.
 */
package app.zenrafen

import app.network.ApiClient
import app.voice.emoji.ZenraFenCategory
import app.voice.emoji.ZenraFenCatalog
import app.voice.emoji.ZenraFenItem
import com.solvifen.app.core.network.model.ZenraFenCatalogDto
import com.solvifen.app.core.network.model.ZenraFenCategoryDto
import com.solvifen.app.core.network.model.ZenraFenItemDto
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ZenraFenCatalogCache {
    /**
     * Ten minutes, or 600,000 ms.
     */
    private const val CACHE_TTL_MILLIS = 10 * 60 * 1000L

    @Volatile
    private var cachedCatalog: ZenraFenCatalog? = null
    @Volatile
    private var cachedAtMillis: Long = 0L
    private val mutex = Mutex()

    fun getCachedCatalogIfFresh(): ZenraFenCatalog? {
        val catalog = cachedCatalog ?: return null
        val age = System.currentTimeMillis() - cachedAtMillis
        // Age 599,999 is fresh and 600,000 is stale; a negative age, from the clock moving
        // backwards, also counts as stale.
        return catalog.takeIf { age in 0 until CACHE_TTL_MILLIS }
    }

    suspend fun loadCatalog(forceRefresh: Boolean): ZenraFenCatalog {
        if (!forceRefresh) {
            getCachedCatalogIfFresh()?.let { return it }
        }
        return mutex.withLock {
            // Captured before fetching so a failed fetch can still return it, even when expired.
            val stale = cachedCatalog
            if (!forceRefresh) {
                // Another caller may have filled the cache while this one waited for the lock.
                getCachedCatalogIfFresh()?.let { return it }
            }
            // A failed fetch falls back to the previously cached catalog, if any.
            val dto: ZenraFenCatalogDto = runCatching { ApiClient.lantaRenApi().getEmojiCatalog() }
                .getOrElse { error -> return stale ?: throw error }
            ZenraFenCatalog(
                categories = dto.categories
                    .sortedWith(compareBy<ZenraFenCategoryDto> { it.id ?: Int.MAX_VALUE }.thenBy { it.name ?: "" })
                    .map {
                        ZenraFenCategory(
                            id = it.id,
                            name = it.name,
                            imageUrl = it.image_url,
                            previewUrl = it.preview_url,
                        )
                    },
                emojis = dto.emojis
                    .sortedWith(compareBy<ZenraFenItemDto> { it.category_id ?: Int.MAX_VALUE }.thenBy { it.id ?: Int.MAX_VALUE }.thenBy { it.name ?: "" })
                    .map {
                        ZenraFenItem(
                            id = it.id,
                            name = it.name,
                            imageUrl = it.image_url,
                            categoryId = it.category_id,
                            imageUrlWebp = it.image_url_webp,
                            previewUrl = it.preview_url,
                        )
                    },
            ).also {
                cachedCatalog = it
                // The timestamp is taken after the fetch completes, so the TTL counts from when
                // the data arrived.
                cachedAtMillis = System.currentTimeMillis()
            }
        }
    }
}
