/*
 * Fills the owner's vehicleState with items, trying the shared per-user cache first, then
 * repository.fetchFrames(50), and turning failures into ErrorEvent. frameLocked stays true for the
 * whole run and is cleared in finally. vehicleLoading is set on a cache hit, on success and in
 * each catch, while frameRetry is cleared only after a successful fetch.
 */
package app.shop

import com.solvifen.app.R
import app.helpers.AppInitializer
import app.session2.UserSession2
import app.vip.center.AppUtils
import http.HttpException
import java.io.IOException

class RefreshPrimaryCoroutine(
    private val owner: ShopViewModel,
    private val forceRefresh: Boolean,
    private val timestamp: Long,
) {
    suspend fun run() {
        owner.frameLocked = true
        try {
            val pendingId = UserSession2.getUserId(owner.getApplication())
            val state = owner.vehicleState
            // The cache is read only when neither forceRefresh nor frameRetry is set. A hit gets
            // this run's timestamp and ends the run with no fetch.
            if (!forceRefresh && !owner.frameRetry) {
                val cached = cachedVehicles(pendingId)
                if (cached != null) {
                    state.value = ItemsLoadedEvent.withRefreshTick(cached, timestamp)
                    owner.vehicleLoading = true
                    return
                }
            }
            // A forced refresh over items that are already loaded leaves them in place while
            // fetching. Every other case shows Loading first.
            if (!forceRefresh || state.value !is ItemsLoadedEvent) {
                state.value = Loading(timestamp)
            }
            val result = owner.repository.fetchFrames(50)
            val loaded = ItemsLoadedEvent(result.first, result.second, timestamp)
            state.value = loaded
            // With no user id nothing is stored, just as cachedVehicles never returns an entry for
            // a null id.
            if (pendingId != null) {
                AppInitializer.updateCacheD(pendingId, loaded)
            }
            owner.vehicleLoading = true
            owner.frameRetry = false
        } catch (e: HttpException) {
            owner.vehicleLoading = true
            owner.vehicleState.value = ErrorEvent(
                timestamp,
                AppUtils.getHttpErrorMessage(owner.getApplication(), e.code()),
                isCritical = e.code() >= 500
            )
        } catch (e: IOException) {
            owner.vehicleLoading = true
            owner.vehicleState.value = ErrorEvent(
                timestamp,
                owner.getApplication().getString(R.string.err5504),
                isCritical = true
            )
        } catch (e: Exception) {
            owner.vehicleLoading = true
            owner.vehicleState.value = ErrorEvent(
                timestamp,
                owner.getApplication().getString(R.string.err1456exxx),
                isCritical = true
            )
        } finally {
            // Cleared in finally, so the lock is released even when a throwable escapes the
            // catches.
            owner.frameLocked = false
        }
    }

    // The shared cache entry is only valid for the same user and for five minutes.
    private fun cachedVehicles(pendingId: Int?): ItemsLoadedEvent? {
        if (pendingId == null) return null
        // An entry for another user, or one older than 300000 ms, is removed from the shared
        // AppInitializer slot, so later callers also find nothing.
        var entry = AppInitializer.cachedEntry
        if (entry != null && entry.key == pendingId) {
            // For example, an entry stored 301000 ms ago is dropped, while one stored 299000 ms
            // ago is returned.
            if (System.currentTimeMillis() - entry.timestamp > 5 * 60 * 1000) {
                AppInitializer.cachedEntry = null
                entry = null
            }
        } else if (entry != null) {
            AppInitializer.cachedEntry = null
            entry = null
        }
        return entry?.vehicles
    }
}
