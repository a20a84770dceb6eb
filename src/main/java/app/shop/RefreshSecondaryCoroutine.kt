/*
 * Fills the owner's frameState with items, trying the shared per-user cache first, then
 * repository.fetchVehicles(30), and turning failures into ErrorEvent. bubbleLocked stays true for
 * the run and is cleared in finally. vehicleRetry is set on a cache hit, on success and in each
 * catch, while bubbleLoading is cleared only after a successful fetch.
 */
package app.shop

import com.solvifen.app.R
import app.helpers.AppInitializer
import app.session2.UserSession2
import app.vip.center.AppUtils
import http.HttpException
import java.io.IOException

class RefreshSecondaryCoroutine(
    private val owner: ShopViewModel,
    private val forceRefresh: Boolean,
    private val timestamp: Long,
) {
    suspend fun run() {
        owner.bubbleLocked = true
        try {
            val pendingId = UserSession2.getUserId(owner.getApplication())
            val state = owner.frameState
            // The cache is read only when neither forceRefresh nor bubbleLoading is set. A hit
            // gets this run's timestamp and returns with no fetch.
            if (!forceRefresh && !owner.bubbleLoading) {
                val cached = cachedFrames(pendingId)
                if (cached != null) {
                    state.value = ItemsLoadedEvent.withRefreshTick(cached, timestamp)
                    owner.vehicleRetry = true
                    return
                }
            }
            // A forced refresh over loaded items keeps them while fetching. Otherwise Loading is
            // shown first.
            if (!forceRefresh || state.value !is ItemsLoadedEvent) {
                state.value = Loading(timestamp)
            }
            val result = owner.repository.fetchVehicles(30)
            val loaded = ItemsLoadedEvent(result.first, result.second, timestamp)
            state.value = loaded
            // Nothing is cached without a user id.
            if (pendingId != null) {
                AppInitializer.updateCacheE(pendingId, loaded)
            }
            owner.vehicleRetry = true
            owner.bubbleLoading = false
        } catch (e: HttpException) {
            // Status 500 and above is critical. For example, 404 is not and 502 is.
            owner.vehicleRetry = true
            owner.frameState.value = ErrorEvent(
                timestamp,
                AppUtils.getHttpErrorMessage(owner.getApplication(), e.code()),
                isCritical = e.code() >= 500
            )
        } catch (e: IOException) {
            owner.vehicleRetry = true
            owner.frameState.value = ErrorEvent(
                timestamp,
                owner.getApplication().getString(R.string.err5504),
                isCritical = true
            )
        } catch (e: Exception) {
            owner.vehicleRetry = true
            owner.frameState.value = ErrorEvent(
                timestamp,
                owner.getApplication().getString(R.string.err1456exxx),
                isCritical = true
            )
        } finally {
            // Cleared in finally, so the lock is released even when a throwable escapes the
            // catches.
            owner.bubbleLocked = false
        }
    }

    // The shared cache entry is only valid for the same user and for five minutes.
    private fun cachedFrames(pendingId: Int?): ItemsLoadedEvent? {
        if (pendingId == null) return null
        // This reads the same cachedEntry slot that RefreshPrimaryCoroutine uses, so clearing it
        // here for a different user or an expired entry also empties it for that class.
        var entry = AppInitializer.cachedEntry
        if (entry != null && entry.key == pendingId) {
            // For example, an entry 301000 ms old is dropped and one 299000 ms old is returned.
            if (System.currentTimeMillis() - entry.timestamp > 5 * 60 * 1000) {
                AppInitializer.cachedEntry = null
                entry = null
            }
        } else if (entry != null) {
            AppInitializer.cachedEntry = null
            entry = null
        }
        return entry?.frames
    }
}
