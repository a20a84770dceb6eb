/*
 * Caches room state snapshots per room, user and trimmed password, and merges concurrent fetches
 * for the same key into one network request. getRoomState serves a fresh enough entry, otherwise
 * joins the request already in flight or starts one itself. The caller that starts a request fills
 * the cache, records the room's sequence number and completes a shared deferred that the other
 * callers await. One mutex guards both maps, and the lock is not held across the network call.
 */
package app.voice.room

import android.os.SystemClock
import app.network.LantaRenApi
import app.voice.state.RoomSeqTracker
import com.solvifen.app.core.network.model.LantaRenStateDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object LantaRenStateCache {
    private val mutex = Mutex()
    private val cache = LinkedHashMap<RoomUserKey, RoomStateEntry>()
    private val inFlight = LinkedHashMap<RoomUserKey, CompletableDeferred<LantaRenStateDto>>()

    private const val DEFAULT_MAX_AGE_MS = 1_200L
    private const val MAX_ENTRY_AGE_MS = 60_000L

    suspend fun getRoomState(
        api: LantaRenApi,
        roomId: Int,
        userId: Int,
        password: String?,
        forceRefresh: Boolean = false,
        maxAgeMs: Long = DEFAULT_MAX_AGE_MS
    ): LantaRenStateDto {
        val key = RoomUserKey(roomId, userId, password?.trim())
        val now = SystemClock.elapsedRealtime()

        var staleFallback: LantaRenStateDto? = null
        var waitFor: CompletableDeferred<LantaRenStateDto>? = null
        val deferred = mutex.withLock {
            // Prunes every entry older than MAX_ENTRY_AGE_MS or with a negative age, so a stale
            // fallback is at most a minute old.
            val it = cache.iterator()
            while (it.hasNext()) {
                val age = now - it.next().value.fetchedAtMs
                if (age < 0 || age > MAX_ENTRY_AGE_MS) it.remove()
            }
            val cached = cache[key]
            staleFallback = cached?.state
            if (!forceRefresh && cached != null) {
                val age = now - cached.fetchedAtMs
                // Served from cache only if younger than maxAgeMs: with the default 1200, an entry
                // 800 ms old is returned, while one 1500 ms old is refetched but kept as
                // staleFallback.
                if (age in 0 until maxAgeMs) return cached.state
            }
            // A deferred that was cancelled is skipped, so this caller starts a new request.
            val existing = inFlight[key]?.takeIf { !it.isCancelled }
            if (existing != null) {
                waitFor = existing
                null
            } else {
                CompletableDeferred<LantaRenStateDto>()
                    .also { inFlight[key] = it }
            }
        }

        // Waiters receive the leading request's result, its stale fallback, or its exception.
        // If the leading caller was cancelled, waiters issue the request again themselves.
        waitFor?.let { waiting ->
            return try {
                waiting.await()
            } catch (e: CancellationException) {
                // A deferred that is not cancelled means this caller was itself cancelled, so the
                // exception is rethrown; otherwise the request's owner was cancelled and this
                // caller, if still active, retries.
                if (!waiting.isCancelled) throw e
                currentCoroutineContext().ensureActive()
                getRoomState(api, roomId, userId, password, forceRefresh, maxAgeMs)
            }
        }
        if (deferred == null) {
            throw IllegalStateException("missing deferred")
        }

        return try {
            val result = api.getLantaRen(roomId, userId, password)
            if (result.seq > 0) {
                synchronized(RoomSeqTracker) {
                    RoomSeqTracker.lastSeqByRoom[roomId] = result.seq
                }
            }
            mutex.withLock {
                cache[key] = RoomStateEntry(
                    state = result,
                    fetchedAtMs = SystemClock.elapsedRealtime()
                )
            }
            deferred.complete(result)
            result
        } catch (t: Throwable) {
            // Cancelling the deferred is what sends waiting callers into their retry path.
            if (t is CancellationException) {
                deferred.cancel()
                throw t
            }
            staleFallback?.let {
                // Fall back to the last cached snapshot for this caller and any waiters.
                deferred.complete(it)
                return it
            }
            deferred.completeExceptionally(t)
            throw t
        } finally {
            // Runs on every exit, including the stale return; removeInFlight deletes the entry
            // only if it is still this deferred, so a newer request registered after a
            // cancellation keeps its own.
            removeInFlight(key, deferred)
        }
    }

    private suspend fun removeInFlight(
        key: RoomUserKey,
        deferred: CompletableDeferred<LantaRenStateDto>
    ) {
        mutex.withLock {
            if (inFlight[key] === deferred) {
                inFlight.remove(key)
            }
        }
    }

    /** Drops cached room snapshots for the given room. */
    suspend fun evictRoom(roomId: Int) {
        mutex.withLock {
            cache.keys.removeAll { it.roomId == roomId }
        }
    }

    /** Stores the given room snapshot in the cache. */
    suspend fun putRoomState(roomId: Int, userId: Int, password: String?, state: LantaRenStateDto) {
        val key = RoomUserKey(roomId, userId, password?.trim())
        mutex.withLock {
            cache[key] = RoomStateEntry(
                state = state,
                fetchedAtMs = SystemClock.elapsedRealtime()
            )
        }
    }
}
