/*
 * Fetches pages of user search results from the search API and keeps a per-query disk cache. Loads
 * and saves run on Dispatchers.IO through the two continuation classes. Those classes share this
 * instance's cacheReady flag and appContext. They use the companion's cacheKey and parseUsers, so
 * writer and reader agree on keys and item format.
 */
package app.search.cache

import android.content.Context
import app.network.ApiClient
import app.network.SearchApi
import app.search.SearchUserModel
import app.json.optStringOrNull
import com.solvifen.app.core.network.model.idStyleFromJson
import com.solvifen.app.core.network.model.nameStyleFromJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

class SearchUsersRepository(context: Context) {
    /**
     * Volatile so a flag set by a load or save on one IO thread is seen by later calls on other
     * threads, which then skip the migration.
     */
    @Volatile
    internal var cacheReady: Boolean = false
    private val searchApi: SearchApi = ApiClient.searchApi.value
    internal val appContext: Context = context.getApplicationContext()

    suspend fun searchUsers(page: Int, pageSize: Int, query: String): Pair<List<SearchUserModel>, Boolean> {
        val response = searchApi.searchUsers(query, page, pageSize)
        // A null daily_top_rank becomes 0. The second element of the returned pair is the
        // response's has_next unchanged.
        val items = response.items.map { dto ->
            SearchUserModel(dto.user_id, dto.display_id, dto.nick_name, dto.head_image, dto.user_level, dto.receiver_level, dto.is_admin, dto.noble_level, dto.vip_name_color, dto.name_style, dto.id_style, dto.daily_top_rank ?: 0, dto.has_blocked)
        }
        return Pair(items, response.has_next)
    }

    /** The cached first page of [query] (LoadSearchCacheContinuation); null when missing or stale. */
    suspend fun getCachedResults(query: String): SearchUsersCacheSnapshot? =
        withContext(Dispatchers.IO, LoadSearchCacheContinuation(this, query))

    /** Caches the first page of [query] (SaveSearchCacheContinuation). */
    suspend fun cacheResults(query: String, users: List<SearchUserModel>, hasNext: Boolean) =
        withContext(Dispatchers.IO, SaveSearchCacheContinuation(this, query, users, hasNext))

    companion object {
        internal fun cacheKey(query: String): String {
            // Trimming and lowercasing make " Alice" and "alice" share one entry. The key holds
            // only the hash of that normalized text.
            val normalized = query.trim().lowercase()
            return "search_users_${normalized.hashCode()}"
        }

        internal fun parseUsers(array: JSONArray): ArrayList<SearchUserModel> {
            val result = ArrayList<SearchUserModel>(array.length())
            for (i in 0 until array.length()) {
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array. Missing numeric fields read as 0, and a missing nickName reads as an
                // empty string.
                val obj = array.optJSONObject(i) ?: continue
                result.add(SearchUserModel(
                    userId = obj.optInt("userId"),
                    displayId = obj.optStringOrNull("displayId"),
                    nickName = obj.optString("nickName"),
                    headImage = obj.optStringOrNull("headImage"),
                    userLevel = obj.optInt("userLevel"),
                    receiverLevel = obj.optInt("receiverLevel"),
                    isAdmin = obj.optBoolean("isAdmin"),
                    vipLevel = obj.optInt("vipLevel"),
                    vipNameColor = obj.optStringOrNull("vipNameColor"),
                    nameStyle = nameStyleFromJson(obj.optJSONObject("nameStyle")),
                    idStyle = idStyleFromJson(obj.optJSONObject("idStyle")),
                    blocked = obj.optBoolean("blocked", false)
                ))
            }
            return result
        }
    }
}
