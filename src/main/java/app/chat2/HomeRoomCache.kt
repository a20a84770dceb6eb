/*
 * Keeps home-screen data in two layers: an in-memory country list with a 60 s lifetime, and JSON
 * snapshots in CacheStore that outlive the process. fetchCountries returns the memory copy when it
 * is fresh. Otherwise it calls the API, refreshes memory and rewrites the snapshot. On network
 * failure it falls back to memory or to the snapshot read by loadCachedCountries. Room lists come
 * from per-tab snapshots in loadCachedRooms, while fetchVoiceRooms always asks the API. Each
 * snapshot carries a schema number and a wall-clock timestamp that readers check first.
 */
package app.chat2

import android.content.Context
import android.os.SystemClock
import app.errors2.CacheStore
import app.json.optStringOrNull
import app.network.ApiClient
import app.network.HomeVoiceApi
import app.region.RegionCacheManager
import app.shake.Analytics
import com.solvifen.app.core.network.model.CountryInfoDto
import com.solvifen.app.core.network.model.CountryListResponseDto
import com.solvifen.app.core.network.model.LantaRenDto
import org.json.JSONArray
import org.json.JSONObject

/** Caches country lists and voice room lists fetched from the voice API. */
class HomeRoomCache(
    val context: Context,
) {
    val api: HomeVoiceApi = ApiClient.homeVoiceApi()
    private val cacheTtlMs: Long = 60_000L

    private var countryList: CountryListResponseDto? = null
    private var regionId: Int? = null
    private var cachedAtMs: Long = 0L
    /**
     * When RegionCacheManager.invocationCount moves past this value, the in-memory country list
     * stops counting as cached.
     */
    private var lastVersion: Long = RegionCacheManager.invocationCount.get()
    /**
     * Ensures CacheStore.migrate runs once per instance, on the first successful country fetch.
     */
    @Volatile private var cacheWritten = false

    /**
     * Returns null for a missing, unparsable, wrong-schema, undated or too old snapshot, so
     * callers only get lists that passed every check.
     */
    fun loadCachedRooms(tab: HomeTab, regionId: Int?, x: Int?): List<LantaRenDto>? {
        val raw = HomeRoomCache2.tabCache(context, tab, regionId, x).read()
            ?: return null
        return try {
            val obj = JSONObject(raw)
            if (obj.optInt("schema", 0) != 4) return null
            val cachedAt = obj.optLong("cached_at_ms", 0L)
            if (cachedAt <= 0L) return null
            // Age uses the wall clock. A PARTY snapshot stored 45 s ago gives 45000 > 30000 and
            // returns null, while a NEWEST one of the same age is kept.
            val age = System.currentTimeMillis() - cachedAt
            // PARTY rooms expire after 30 s; FOLLOW and NEWEST after 2 minutes.
            val maxAge = when (tab) {
                HomeTab.FOLLOW -> 2 * 60_000L
                HomeTab.PARTY -> 30_000L
                HomeTab.NEWEST -> 2 * 60_000L
            }
            if (age > maxAge) return null
            val arr = obj.optJSONArray("rooms") ?: return null
            HomeRoomCache2.parseLiveRooms(arr)
        } catch (_: Exception) {
            null
        }
    }

    suspend fun fetchCountries(regionId: Int?, forceRefresh: Boolean): CountryListResponseDto? {
        val now = SystemClock.elapsedRealtime()
        val version = RegionCacheManager.invocationCount.get()
        // The memory copy counts only if the region counter has not moved since it was stored.
        val cached = countryList?.takeIf { lastVersion == version }
        // For example, with the same region and no force, a list fetched 50 s ago
        // (elapsedRealtime) is returned as is. At 61 s it exceeds 60000 and is fetched again.
        if (!forceRefresh &&
            cached != null &&
            this.regionId == regionId &&
            now - cachedAtMs <= cacheTtlMs
        ) {
            return cached
        }
        val response = try {
            api.getVoiceRegionCountries(regionId)
        } catch (e: Exception) {
            // After a failed call, the memory copy is reused only for the same region, even past
            // its TTL or when forced. Otherwise the disk snapshot is tried, which can still give
            // null.
            return if (cached != null && this.regionId == regionId) {
                cached
            } else {
                loadCachedCountries(regionId)
            }
        }
        // Memory is updated before the disk write, so a failed write below still leaves a usable
        // memory copy.
        countryList = response
        this.regionId = regionId
        cachedAtMs = now
        lastVersion = version
        if (!cacheWritten) {
            cacheWritten = true
            CacheStore.migrate(context, "home_region_countries_cache")
        }
        try {
            val prefs = CacheStore.entry(context, HomeRoomCache2.regionCountriesKey(regionId))
            // Absent fields are written as JSONObject.NULL so that loadCachedCountries can tell
            // them apart with isNull.
            val obj = JSONObject().apply {
                put("schema", 2)
                put("cached_at_ms", System.currentTimeMillis())
                put("suggested_country_id", response.suggested_country_id ?: JSONObject.NULL)
                put("countries", JSONArray().apply {
                    response.countries.forEach { c ->
                        put(JSONObject().apply {
                            put("id", c.id)
                            put("name_en", c.name_en ?: JSONObject.NULL)
                            put("name_ar", c.name_ar ?: JSONObject.NULL)
                            put("name_local", c.name_local ?: JSONObject.NULL)
                            put("iso2", c.iso2 ?: JSONObject.NULL)
                            put("area_code", c.area_code ?: JSONObject.NULL)
                            put("continent", c.continent ?: JSONObject.NULL)
                            put("is_effect", c.is_effect ?: JSONObject.NULL)
                            put("sort", c.sort ?: JSONObject.NULL)
                            put("region_group_id", c.region_group_id ?: JSONObject.NULL)
                        })
                    }
                })
            }
            prefs.write(obj.toString())
        } catch (_: Exception) { }
        return response
    }

    fun loadCachedCountries(regionId: Int?): CountryListResponseDto? {
        return try {
            val raw = CacheStore.entry(context, HomeRoomCache2.regionCountriesKey(regionId)).read()
                ?: return null
            val obj = JSONObject(raw)
            if (obj.optInt("schema", 0) != 2) return null
            val cachedAt = obj.optLong("cached_at_ms", 0L)
            if (cachedAt <= 0L) return null
            val age = System.currentTimeMillis() - cachedAt
            // The limit is 7 days, which is 604,800,000 ms.
            if (age > 7 * 24 * 60 * 60_000L) return null
            val suggested = if (obj.isNull("suggested_country_id")) null else obj.optInt("suggested_country_id")
            val arr = obj.optJSONArray("countries") ?: JSONArray()
            val countries = ArrayList<CountryInfoDto>(arr.length())
            for (i in 0 until arr.length()) {
                val c = arr.optJSONObject(i) ?: continue
                val id = c.optInt("id", -1)
                // Entries without a positive id are skipped rather than failing the whole list.
                if (id <= 0) continue
                countries.add(
                    CountryInfoDto(
                        id = id,
                        name_en = c.optStringOrNull("name_en"),
                        name_ar = c.optStringOrNull("name_ar"),
                        name_local = c.optStringOrNull("name_local"),
                        iso2 = c.optStringOrNull("iso2"),
                        area_code = c.optStringOrNull("area_code"),
                        continent = c.optStringOrNull("continent"),
                        is_effect = with(HomeRoomCache2) { c.intOrNull("is_effect") },
                        sort = with(HomeRoomCache2) { c.intOrNull("sort") },
                        region_group_id = with(HomeRoomCache2) { c.intOrNull("region_group_id") },
                    ),
                )
            }
            CountryListResponseDto(suggested_country_id = suggested, countries = countries)
        } catch (_: Exception) {
            null
        }
    }

    suspend fun fetchVoiceRooms(tab: HomeTab, regionId: Int?, x: Int?): List<LantaRenDto> {
        val list = when (tab) {
            // The FOLLOW tab never loads rooms here.
            HomeTab.FOLLOW -> return emptyList()
            // PARTY passes regionId and x through, while NEWEST passes 7 with no region or x.
            HomeTab.PARTY -> api.getVoiceRooms(200, null, regionId, x)
            HomeTab.NEWEST -> api.getVoiceRooms(200, 7, null, null)
        }
        // Rooms with no current audience are dropped, so the result can be shorter than the API
        // list, or empty.
        return list.filter { it.current_audience > 0 }
    }
}
