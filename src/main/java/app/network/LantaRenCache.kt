/*
 * Keeps an in-memory current-room response for each positive user id and lets concurrent callers
 * share one fetch. Both maps are read and written only under the mutex, while the network call
 * runs outside it. loadCached either serves a fresh entry or joins or starts the user's in-flight
 * request, and evict and clearAll drop entries and cancel pending requests.
 */
package app.network

import android.os.SystemClock
import com.solvifen.app.core.network.model.UserCurrentLantaRenDto
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object LantaRenCache {
    private val mutex = Mutex()
    private val entries = linkedMapOf<Int, CurrentLantaRenEntry>()
    /**
     * One Deferred per user with a fetch in flight; only the caller that created it completes it.
     */
    private val pendingRequests = linkedMapOf<Int, Deferred<UserCurrentLantaRenDto?>>()

    suspend fun clearAll() {
        mutex.withLock {
            entries.clear()
            pendingRequests.values.forEach { it.cancel() }
            pendingRequests.clear()
        }
    }

    suspend fun loadCached(
        api: LantaRenApi,
        userId: Int,
        forceRefresh: Boolean = false,
        timeoutMs: Long = 10_000L
    ): UserCurrentLantaRenDto? {
        // Ids of zero or below return null without touching the cache or the network.
        val safeUserId = userId.takeIf { it > 0 } ?: return null
        val now = SystemClock.elapsedRealtime()
        val sharedRequest: Deferred<UserCurrentLantaRenDto?>
        val ownedRequest: CompletableDeferred<UserCurrentLantaRenDto?>?

        mutex.withLock {
            if (!forceRefresh) {
                val entry = entries[safeUserId]
                // With the default timeoutMs of 10_000, an entry fetched at 5_000 is served at
                // 12_000 (age 7_000) but refetched at 15_000 (age 10_000).
                if (entry != null && now - entry.fetchedAtMs in 0 until timeoutMs) {
                    return CompletableDeferred<UserCurrentLantaRenDto?>().also { deferred ->
                        deferred.complete(entry.currentRoom)
                    }.await()
                }
            }

            // Concurrent callers for the same user share one in-flight request.
            val pending = pendingRequests[safeUserId]
            if (pending != null) {
                sharedRequest = pending
                ownedRequest = null
            } else {
                ownedRequest = CompletableDeferred()
                sharedRequest = ownedRequest
                pendingRequests[safeUserId] = sharedRequest
            }
        }

        // Joiners get the owner's response or exception, or a CancellationException once evict or
        // clearAll cancels the request.
        val deferred = ownedRequest ?: return sharedRequest.await()

        return try {
            val response = api.getUserCurrentRoom(safeUserId)
            mutex.withLock {
                // Skips storing if evict or clearAll removed this request in the meantime, so a
                // stale fetch cannot repopulate the cache.
                if (pendingRequests[safeUserId] === deferred) {
                    entries[safeUserId] = CurrentLantaRenEntry(
                        currentRoom = response,
                        fetchedAtMs = SystemClock.elapsedRealtime()
                    )
                }
            }
            deferred.complete(response)
            response
        } catch (error: Exception) {
            deferred.completeExceptionally(error)
            throw error
        } finally {
            // Runs even when the caller is cancelled, so a finished request never stays
            // registered.
            withContext(NonCancellable) {
                mutex.withLock {
                    if (pendingRequests[safeUserId] === deferred) {
                        pendingRequests.remove(safeUserId)
                    }
                }
            }
        }
    }

    suspend fun evict(userId: Int) {
        val safeUserId = userId.takeIf { it > 0 } ?: return
        mutex.withLock {
            entries.remove(safeUserId)
            pendingRequests.remove(safeUserId)?.cancel()
        }
    }
}
