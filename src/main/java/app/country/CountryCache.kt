/*
 * An in-memory map of countries keyed by id, loaded from the profile API and reused for six hours.
 * refreshCountries first checks without the lock, then checks again under the mutex, so callers
 * that arrive together cause only one request. getCountryById refreshes before each lookup. A
 * failed request leaves the old map and timestamp in place, so the next call tries again.
 */
package app.country

import android.content.Context
import app.network.ApiClient
import app.network.ProfileApi
import app.session2.UserSession2
import app.util3.AppUtils.Companion.toCountryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

object CountryCache {

    /**
     * Volatile, so that checks made without the lock see a map written under the mutex.
     */
    @Volatile
    private var countries: Map<Int, GatewayCountryModel> = emptyMap()

    @Volatile
    private var lastFetchTime: Long = 0L

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    private const val CACHE_TTL_MS = 21_600_000L // 6 hours
    private val mutex = Mutex()

    suspend fun refreshCountries(context: Context) {
        val now = System.currentTimeMillis()
        // An empty map always counts as stale, so an empty response leads to another fetch on the
        // next call.
        if (countries.isNotEmpty() && now - lastFetchTime < CACHE_TTL_MS) return

        mutex.lock()
        try {
            // The time is read again because the wait for the lock may have been long, or another
            // caller may have filled the cache meanwhile.
            val nowAfterLock = System.currentTimeMillis()
            // Double-check after lock
            if (countries.isNotEmpty() && nowAfterLock - lastFetchTime < CACHE_TTL_MS) return

            val userId = UserSession2.getUserId(context)
            val api = ApiClient.get(context).create(ProfileApi::class.java)

            val response = try {
                withContext(Dispatchers.IO) {
                    api.getCountries(mode = "onboarding", userId = userId)
                }
            } catch (e: Exception) {
                null
            }

            if (response != null) {
                val list = response.countries.map { it.toCountryInfo() }
                countries = list.associateBy { it.id }
                lastFetchTime = nowAfterLock
            }
        } finally {
            mutex.unlock()
        }
    }

    suspend fun getCountryById(context: Context, countryId: Int): GatewayCountryModel? {
        // An id of zero or below returns null without any network call.
        if (countryId <= 0) return null
        refreshCountries(context)
        return countries[countryId]
    }
}
