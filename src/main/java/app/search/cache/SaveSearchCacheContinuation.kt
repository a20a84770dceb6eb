/*
 * Turns one page of search results into a JSON object and writes it under the query's cache key.
 * The object holds schema 3, a write timestamp, the has-next flag and an items array. It does the
 * same one-time migration check as the loader first. Item field names must stay in step with
 * SearchUsersRepository.parseUsers, which reads them back.
 */
package app.search.cache

import app.errors2.CacheStore
import app.search.SearchUserModel
import com.solvifen.app.core.network.model.toJson
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes one page of user search results to the disk cache.
 */
class SaveSearchCacheContinuation(
    private val repository: SearchUsersRepository,
    private val query: String,
    private val users: List<SearchUserModel>,
    val hasNext: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is set before the store is created, so two callers racing here can both call
        // migrate, and a failing migrate is not retried.
        if (!repository.cacheReady) {
            repository.cacheReady = true
            CacheStore.migrate(repository.appContext, "search_cache")
        }
        val key = SearchUsersRepository.cacheKey(query)
        val obj = JSONObject()
        obj.put("schema", 3)
        // The loader measures age from this value, so the five-minute expiry counts from when the
        // page is saved.
        obj.put("cached_at_ms", System.currentTimeMillis())
        obj.put("has_next", hasNext)
        val arr = JSONArray()
        for (user in users) {
            arr.put(JSONObject().apply {
                put("userId", user.userId)
                // Null optionals are stored as explicit JSON nulls, so their keys are present. The
                // two style objects below are left out entirely when null.
                put("displayId", user.displayId ?: JSONObject.NULL)
                put("nickName", user.nickName)
                put("headImage", user.headImage ?: JSONObject.NULL)
                put("userLevel", user.userLevel)
                put("receiverLevel", user.receiverLevel)
                put("isAdmin", user.isAdmin)
                put("vipLevel", user.vipLevel)
                put("vipNameColor", user.vipNameColor ?: JSONObject.NULL)
                user.nameStyle?.let { put("nameStyle", it.toJson()) }
                user.idStyle?.let { put("idStyle", it.toJson()) }
                put("blocked", user.blocked)
            })
        }
        obj.put("items", arr)
        CacheStore.entry(repository.appContext, key).write(obj.toString())
    }
}
