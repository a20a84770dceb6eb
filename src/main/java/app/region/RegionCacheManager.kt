/*
 * Clears region-dependent cached data from a JSON file cache on disk, an in-memory cache store and
 * shared preferences, then clears the profile repository. clearRegionCache does the clearing;
 * clearAfterDelay and clearIfChanged first reject non-positive inputs, run a check on the IO
 * dispatcher, and call clearRegionCache only when that check allows it. The only state held here
 * is a counter bumped on each clearRegionCache call.
 */
package app.region

import android.content.Context
import androidx.core.content.edit
import app.badge.ProfileRepository
import app.chat2.HomeRoomCache2
import java.io.File
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.invoke
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import app.errors2.CacheStore
import app.shake.Analytics

/**
 * Manages the clearing of region-specific cached data.
 */
object RegionCacheManager {

    /**
     * Incremented once per clearRegionCache call; atomic because calls may come from concurrent
     * coroutines.
     */
    @JvmField
    val invocationCount = AtomicLong()

    /**
     * For example, regionId 5 gives "last_region_5".
     */
    @JvmStatic
    fun cacheKey(regionId: Int): String = "last_region_$regionId"

    /**
     * Clears all caches associated with a specific region ID.
     */
    suspend fun clearRegionCache(context: Context, regionId: Int) {
        val appContext = context.applicationContext
        invocationCount.incrementAndGet()
        // Runs the file, store and preference work on the IO dispatcher and suspends until it
        // finishes; ProfileRepository.clear below then runs back on the caller's dispatcher.
        Dispatchers.IO {
            val countriesCacheKey = HomeRoomCache2.regionCountriesKey(regionId)
            // runCatching swallows file errors so the in-memory and preference clearing below
            // still run.
            runCatching {
                val baseDir = File(appContext.applicationContext.filesDir, "atomic_json_cache")
                if (baseDir.exists()) {
                    File(baseDir, "$countriesCacheKey.json").delete()
                    File(baseDir, "$countriesCacheKey.json.bak").delete()
                }
            }
            // The entry is dropped from the map, then reset under its own lock, so code still
            // holding that entry sees empty data.
            CacheStore.entries.remove(countriesCacheKey)?.let {
                synchronized(it.lock) {
                    it.cached = null
                    it.length = 0
                }
            }
            // Clears by a fixed prefix rather than by regionId.
            CacheStore.clearPrefix(appContext, "home_rooms_party_")
            
            appContext.getSharedPreferences("financial_withdraw_cache", Context.MODE_PRIVATE).edit {
                remove(Analytics.countriesKey(regionId, "countries_json"))
            }
        }
        ProfileRepository.clear()
    }

    /**
     * Clears the region's caches when the check run on the IO dispatcher approves it.
     * Does nothing for a non-positive region id or delay.
     */
    suspend fun clearAfterDelay(context: Context, regionId: Int, delayMs: Long, retryCount: Int) {
        if (regionId <= 0 || delayMs <= 0) return

        // The clear goes ahead only if the check run on IO returns true.
        val shouldClear = withContext(
            Dispatchers.IO,
            ApproveRegionRequest(context, regionId, delayMs, retryCount, null) as suspend CoroutineScope.() -> Boolean
        )
        if (!shouldClear) return

        clearRegionCache(context, regionId)
    }

    /**
     * Fetches the version for a region and clears the cache if the version has changed.
     */
    suspend fun clearIfChanged(context: Context, regionId: Int, currentVersion: Int) {
        if (regionId <= 0 || currentVersion <= 0) return

        val latestVersion = withContext(
            Dispatchers.IO,
            SetRegionVersion(context, regionId, currentVersion, null) as suspend CoroutineScope.() -> Int
        )

        // With currentVersion 3, a result of 3 or 0 returns here, while 4 leads to a clear.
        if (latestVersion <= 0 || latestVersion == currentVersion) return

        clearRegionCache(context, regionId)
    }
}
