/*
 * Reads one cached search page on the caller's dispatcher. It first runs the store migration once
 * per repository, then returns null for entries that are missing, of another schema, undated, too
 * old or without an items array. Any JSON error also gives null.
 */
package app.search.cache

import app.errors2.CacheStore
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Reads a cached page of user search results; null when it is missing, stale or unreadable.
 */
class LoadSearchCacheContinuation(
    private val repository: SearchUsersRepository,
    private val query: String
) : suspend (CoroutineScope) -> SearchUsersCacheSnapshot? {
    override suspend fun invoke(scope: CoroutineScope): SearchUsersCacheSnapshot? {
        if (!repository.cacheReady) {
            repository.cacheReady = true
            CacheStore.migrate(repository.appContext, "search_cache")
        }
        val key = SearchUsersRepository.cacheKey(query)
        val raw = CacheStore.entry(repository.appContext, key).read() ?: return null
        return try {
            val obj = JSONObject(raw)
            if (obj.optInt("schema", 0) != 3) return null
            val cachedAt = obj.optLong("cached_at_ms", 0L)
            if (cachedAt <= 0L) return null
            // entries expire after five minutes
            if (System.currentTimeMillis() - cachedAt > 300_000L) return null
            val arr = obj.optJSONArray("items") ?: return null
            SearchUsersCacheSnapshot(
                SearchUsersRepository.parseUsers(arr),
                obj.optBoolean("has_next", false)
            )
        } catch (ex: Exception) {
            null
        }
    }
}
