/*
 * Keeps the last identity fetched for each room in memory, guarded by a mutex, and serves it while
 * it is younger than the caller's freshness window. Otherwise fetchIdentity asks the server and,
 * if that fails, falls back to the previously cached identity; cacheIdentity stores an identity
 * the caller supplies. The lock is not held during the network call.
 */
package cybeza

import android.os.SystemClock
import app.network.ApiClient
import com.solvifen.app.core.network.model.LantaRenIdentityDto
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

internal object LantaRenIdentitySaver {
    private val mutex = Mutex()
    private val identityCache = LinkedHashMap<Int, CachedIdentity>()

    suspend fun clearCache() {
        mutex.withLock {
            identityCache.clear()
        }
    }

    suspend fun fetchIdentity(
        roomId: Int,
        forceRefresh: Boolean,
        freshMaxAgeMs: Long
    ): LantaRenIdentityDto {
        require(roomId > 0) { "roomId must be > 0" }
        val now = SystemClock.elapsedRealtime()
        if (!forceRefresh) {
            mutex.withLock {
                val cached = identityCache[roomId]
                if (cached != null) {
                    val age = now - cached.fetchedAtMs
                    // A negative age, or one at or above freshMaxAgeMs, falls through to a
                    // refetch; with fetchedAtMs 1000, now 4000 and a window of 5000, the age of
                    // 3000 returns the cached identity.
                    if (age in 0 until freshMaxAgeMs) return cached.identity
                }
            }
        }
        val previous = mutex.withLock { identityCache[roomId]?.identity }
        val identity = try {
            ApiClient.getLocalCache().getLantaRenIdentity(roomId)
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            // With no earlier identity for the room, the error reaches the caller.
            previous ?: throw error
        }
        val fetchedAt = SystemClock.elapsedRealtime()
        mutex.withLock {
            identityCache[roomId] = CachedIdentity(identity = identity, fetchedAtMs = fetchedAt)
        }
        return identity
    }

    suspend fun cacheIdentity(
        roomId: Int,
        identity: LantaRenIdentityDto
    ) {
        if (roomId <= 0) return
        mutex.withLock {
            identityCache[roomId] = CachedIdentity(
                identity = identity,
                fetchedAtMs = SystemClock.elapsedRealtime()
            )
        }
    }
}
