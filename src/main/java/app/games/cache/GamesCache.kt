/*
 * Fetches games access, the catalog, provider config and game config from the games API, and keeps
 * each result in a shared in-memory map until its TTL on the elapsed-realtime clock runs out. Each
 * getter takes the same path: unless forced, it returns a fresh cached value. Otherwise it joins a
 * request already in flight for the same key or becomes that request's owner, calls the API,
 * stores the result, completes the shared deferred and removes the in-flight entry. All maps live
 * in the companion object, so every instance shares them, and each map is locked on itself for
 * every access.
 */
package app.games.cache

import android.content.Context
import android.os.SystemClock
import androidx.appcompat.app.AppCompatDelegate
import app.games.GamesApiService
import app.session2.UserSession2 as UserSession
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.games.model.GamesAccessResponseDto
import com.solvifen.app.feature.games.model.GamesCatalogResponseDto
import com.solvifen.app.feature.games.model.GamesProviderConfigResponseDto
import com.solvifen.app.feature.games.model.LeaderccGameConfigDto
import com.solvifen.app.feature.games.model.SudGameConfigDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CompletableDeferred
import java.util.Locale

/**
 * The context supplies the API client, the session's user id and the locale fallback used for
 * language tags.
 */
class GamesCache(internal val context: Context) {

    /**
     * The service is built on first use; LazyThreadSafetyMode.NONE takes no lock, so two threads
     * touching it at once could each build one.
     */
    private val apiLazy = lazy(LazyThreadSafetyMode.NONE) { app.network.ApiClient.create(context).create(GamesApiService::class.java) }
    /**
     * The Kotlin reflection factory is added last, so Moshi's built-in adapters are tried before
     * it.
     */
    internal val jsonLazy = lazy(LazyThreadSafetyMode.NONE) {
        Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }
    /**
     * Only normalizeCatalog uses this, to turn map-shaped items into catalog items.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) { jsonLazy.value.adapter(GameCatalogItemDto::class.java) }

    private val api: GamesApiService
        get() = apiLazy.value

    /**
     * The cache key is only the user id, so each signed-in user keeps one access result.
     */
    suspend fun getAccess(forceRefresh: Boolean): GamesAccessResponseDto {
        val now = SystemClock.elapsedRealtime()
        val key = cacheKey()
        if (!forceRefresh) {
            synchronized(accessCache) {
                val cached = accessCache[key]
                // The TTL is 45 s. An entry stored at 10_000 ms is still served at 54_999 ms
                // (44_999 < 45_000) but refetched at 55_000 ms.
                if (cached != null && now - cached.cachedAtMs < ACCESS_CACHE_TTL_MS) {
                    return cached.value
                }
            }
        }
        // The first caller for a key inserts a new deferred and owns the fetch (true). Later
        // callers get the existing deferred and false. Even a forced refresh joins a fetch already
        // running.
        val (deferred, owner) = synchronized(accessInFlight) {
            val existing = accessInFlight[key]
            if (existing != null) existing to false else CompletableDeferred<GamesAccessResponseDto>().also {
                accessInFlight[key] = it
            } to true
        }
        // Non-owners suspend until the owner completes the deferred; if the owner fails, await
        // rethrows the same exception here.
        if (!owner) return deferred.await()
        try {
            val access = api.getAccess()
            synchronized(accessCache) {
                accessCache[key] = CachedAccess(access, SystemClock.elapsedRealtime())
            }
            // The result is cached before the deferred completes, so waiters and later cache reads
            // see the same value.
            deferred.complete(access)
            return access
        } catch (e: Throwable) {
            deferred.completeExceptionally(e)
            throw e
        } finally {
            // It removes the entry only if it is still this call's deferred, so a newer entry
            // under the key is left alone.
            synchronized(accessInFlight) { if (accessInFlight[key] === deferred) accessInFlight.remove(key) }
        }
    }

    suspend fun getCatalog(
        provider: String = "sud",
        mode: String = "default",
        forceRefresh: Boolean = false
    ): GamesCatalogResponseDto {
        val now = SystemClock.elapsedRealtime()
        // With user 42 and the defaults, the key is "42:sud:default", so each provider and mode
        // pair is cached apart.
        val key = "${cacheKey()}:$provider:$mode"
        if (!forceRefresh) {
            synchronized(catalogCache) {
                val cached = catalogCache[key]
                if (cached != null && now - cached.cachedAtMs < CATALOG_CACHE_TTL_MS) {
                    return cached.value
                }
            }
        }
        val (deferred, owner) = synchronized(catalogInFlight) {
            val existing = catalogInFlight[key]
            if (existing != null) existing to false else CompletableDeferred<GamesCatalogResponseDto>().also {
                catalogInFlight[key] = it
            } to true
        }
        if (!owner) return deferred.await()
        try {
            // The mode is sent as the API's category. Only the normalized catalog is cached and
            // shared.
            val catalog = api.getCatalog(provider = provider, category = mode)
            val normalized = normalizeCatalog(catalog)
            synchronized(catalogCache) {
                catalogCache[key] = CachedCatalog(normalized, SystemClock.elapsedRealtime())
            }
            deferred.complete(normalized)
            return normalized
        } catch (e: Throwable) {
            deferred.completeExceptionally(e)
            throw e
        } finally {
            synchronized(catalogInFlight) { if (catalogInFlight[key] === deferred) catalogInFlight.remove(key) }
        }
    }

    suspend fun getProviderConfig(provider: String, gameId: Int?, forceRefresh: Boolean): GamesProviderConfigResponseDto {
        val now = SystemClock.elapsedRealtime()
        val lang = getLanguage()
        // With user 42, provider "sud", a null gameId and language "en", the key is "42:sud:0:en".
        // A null gameId and 0 share an entry, and no language leaves a trailing colon.
        val key = "${cacheKey()}:$provider:${gameId ?: 0}:${lang.orEmpty()}"
        if (!forceRefresh) {
            synchronized(providerCache) {
                val cached = providerCache[key]
                if (cached != null && now - cached.cachedAtMs < PROVIDER_CACHE_TTL_MS) {
                    return cached.value
                }
            }
        }
        val (deferred, owner) = synchronized(providerInFlight) {
            val existing = providerInFlight[key]
            if (existing != null) existing to false else CompletableDeferred<GamesProviderConfigResponseDto>().also {
                providerInFlight[key] = it
            } to true
        }
        if (!owner) return deferred.await()
        try {
            // The raw gameId, which may be null, is sent as roomId, while the key uses 0 for it.
            val response = api.getProviderConfig(provider = provider, roomId = gameId, lang = lang)
            synchronized(providerCache) {
                providerCache[key] = CachedProviderConfig(response, SystemClock.elapsedRealtime())
            }
            deferred.complete(response)
            return response
        } catch (e: Throwable) {
            deferred.completeExceptionally(e)
            throw e
        } finally {
            synchronized(providerInFlight) { if (providerInFlight[key] === deferred) providerInFlight.remove(key) }
        }
    }

    suspend fun getGameConfig(gameId: Int?, forceRefresh: Boolean): SudGameConfigDto {
        val now = SystemClock.elapsedRealtime()
        // The key holds the user and game id only, with no provider or language. A result is
        // reused for 5 s.
        val key = "${cacheKey()}:${gameId ?: 0}"
        if (!forceRefresh) {
            synchronized(configCache) {
                val cached = configCache[key]
                if (cached != null && now - cached.cachedAtMs < CONFIG_CACHE_TTL_MS) {
                    return cached.value
                }
            }
        }
        val (deferred, owner) = synchronized(configInFlight) {
            val existing = configInFlight[key]
            if (existing != null) existing to false else CompletableDeferred<SudGameConfigDto>().also {
                configInFlight[key] = it
            } to true
        }
        if (!owner) return deferred.await()
        try {
            val config = api.getSudProviderConfig(roomId = gameId)
            synchronized(configCache) {
                configCache[key] = CachedSudProviderConfig(config, SystemClock.elapsedRealtime())
            }
            deferred.complete(config)
            return config
        } catch (e: Throwable) {
            deferred.completeExceptionally(e)
            throw e
        } finally {
            synchronized(configInFlight) { if (configInFlight[key] === deferred) configInFlight.remove(key) }
        }
    }

    /**
     * A web game provider's launch config for a room (the uid and token the game page takes),
     * asked afresh on each call: the web game sheet loads it each time it opens or retries.
     */
    suspend fun loadGameConfig(provider: String, roomId: Int?): LeaderccGameConfigDto =
        api.getProviderConfigLeaderCc(provider = provider, roomId = roomId, lang = getLanguage().orEmpty()).config
            ?: LeaderccGameConfigDto()

    // Items may arrive as raw JSON maps; convert those with the catalog item adapter.
    /**
     * Drops every cached result (access, catalog, provider and game config), so the next read of
     * each fetches again. Requests in flight are left to finish and remove themselves.
     */
    fun clear() {
        // Each map is locked and cleared on its own, so a read in between may still hit a map not
        // yet cleared.
        synchronized(accessCache) { accessCache.clear() }
        synchronized(catalogCache) { catalogCache.clear() }
        synchronized(providerCache) { providerCache.clear() }
        synchronized(configCache) { configCache.clear() }
    }

    /**
     * Only the first item is checked. If it is already a catalog item, or the list is empty, the
     * catalog is returned unchanged. Otherwise every item is converted, and items that are neither
     * catalog items nor convertible maps are dropped.
     */
    private fun normalizeCatalog(catalog: GamesCatalogResponseDto): GamesCatalogResponseDto {
        // Items that are null or not a list count as empty.
        val items = (catalog.items as? List<*>).orEmpty()
        if (items.isEmpty()) return catalog
        val first = items.firstOrNull()
        if (first is GameCatalogItemDto) return catalog
        val normalized: List<GameCatalogItemDto> = items.mapNotNull { item ->
            when (item) {
                is GameCatalogItemDto -> item
                is Map<*, *> -> {
                    try {
                        adapterLazy.value.fromJsonValue(item)
                    } catch (e: Throwable) {
                        null
                    }
                }
                else -> null
            }
        }
        // For [good map, bad map, "x"], one item is left and replaces the list. If nothing
        // converts, the original catalog is kept.
        return if (normalized.isNotEmpty()) catalog.copy(items = normalized) else catalog
    }

    /**
     * The app-chosen locales come first, and the device's first locale is the fallback. The tag is
     * lowercased, cut at the first comma and stripped of any "-u-" extension. "en-US,fr" gives
     * "en-us" and "de-DE-u-ca-gregorian" gives "de-de". A blank result gives null.
     */
    private fun getLanguage(): String? {
        val raw = AppCompatDelegate.getApplicationLocales().toLanguageTags()
            .ifBlank {
                val locale: Locale = context.resources.configuration.locales[0] ?: Locale.getDefault()
                locale.toLanguageTag()
            }
        val langTag = raw.trim().lowercase()
        val base = langTag.split(",").getOrNull(0)?.split("-u-")?.getOrNull(0)
        return if (base.isNullOrBlank()) null else base
    }

    /**
     * With no user id, every key starts with "0", so all signed-out reads share entries.
     */
    private fun cacheKey(): String {
        val userId = UserSession.getUserId(context.applicationContext)
        return (userId ?: 0).toString()
    }

    /**
     * Being static, these maps outlive any GamesCache instance and are shared by all of them.
     */
    companion object {
        /**
         * The games centre's merged catalog held in memory (GamesViewModel.loadGames sets it, GameRoomFragment shows it
         * at once) and the catalog path it was loaded for.
         */
        var games: List<GameCatalogItemDto> = emptyList()
        var key: String? = null

        /**
         * The TTLs are 45 s for access, 5 min for the catalog, 15 s for provider config and 5 s
         * for game config.
         */
        private const val ACCESS_CACHE_TTL_MS = 45_000L
        private const val CATALOG_CACHE_TTL_MS = 300_000L
        private const val PROVIDER_CACHE_TTL_MS = 15_000L
        private const val CONFIG_CACHE_TTL_MS = 5_000L

        /**
         * Cache entries leave only by overwrite or clear(); a stale entry stays until its key is
         * read again. In-flight entries are removed in each getter's finally block.
         */
        private val accessCache = LinkedHashMap<String, CachedAccess>()
        private val accessInFlight = LinkedHashMap<String, CompletableDeferred<GamesAccessResponseDto>>()
        private val catalogCache = LinkedHashMap<String, CachedCatalog>()
        private val catalogInFlight = LinkedHashMap<String, CompletableDeferred<GamesCatalogResponseDto>>()
        private val providerCache = LinkedHashMap<String, CachedProviderConfig>()
        private val providerInFlight = LinkedHashMap<String, CompletableDeferred<GamesProviderConfigResponseDto>>()
        private val configCache = LinkedHashMap<String, CachedSudProviderConfig>()
        private val configInFlight = LinkedHashMap<String, CompletableDeferred<SudGameConfigDto>>()
    }
}
