/*
 * Keeps one sorted audience list per room as a StateFlow and makes concurrent refreshes of a room
 * share one load. fetchMembers returns the cached list if it was updated within minIntervalMs,
 * unless forced. Otherwise the first caller registers a CompletableDeferred under the mutex, runs
 * the loader, stores the result through setMembers and completes the deferred, while later callers
 * await that same deferred. clearRoom and clearAll drop room state and cancel pending loads.
 */
package app.voice.room

import android.os.SystemClock
import com.solvifen.app.core.network.model.AudienceMemberDto
import kotlinx.coroutines.CompletableDeferred
import pending.PendingMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

object VoiceMemberCache {
    private val listsByRoom = ConcurrentHashMap<Int, MutableStateFlow<List<AudienceMemberDto>>>()
    /**
     * Time of the last setMembers per room; fetchMembers throttles on this, not on
     * lastFetchByRoom.
     */
    private val updatedAtByRoom = ConcurrentHashMap<Int, Long>()
    val lastFetchByRoom = ConcurrentHashMap<Int, Long>()
    /**
     * At most one in-flight load per room; its waiters all share the deferred.
     */
    private val fetchJobs = ConcurrentHashMap<Int, CompletableDeferred<List<AudienceMemberDto>>>()
    private val mutex = Mutex()

    /**
     * Admins come first, then seat index 0; false sorts before true, and the sort is stable
     * otherwise.
     */
    private val sortOrder = compareBy<AudienceMemberDto>(
        { !it.is_admin },
        { it.seat_index != 0 }
    )

    /**
     * Creates an empty flow on first access, so readers can subscribe before any load.
     */
    private fun stateFor(roomId: Int) = listsByRoom.getOrPut(roomId) { MutableStateFlow(emptyList()) }

    fun getMembers(roomId: Int): List<AudienceMemberDto> = stateFor(roomId).value

    fun getMemberState(roomId: Int): StateFlow<List<AudienceMemberDto>> = stateFor(roomId)

    fun setMembers(roomId: Int, members: List<AudienceMemberDto>) {
        val sorted = members.sortedWith(sortOrder)
        val state = stateFor(roomId)
        // Only an unequal list is assigned, but the update time is refreshed either way, which
        // also restarts the throttle window.
        if (state.value != sorted) {
            state.value = sorted
        }
        updatedAtByRoom[roomId] = SystemClock.elapsedRealtime()
    }

    fun removeMember(roomId: Int, userId: Int) {
        // An unknown room or absent user changes nothing and leaves the update time as it was.
        val state = listsByRoom[roomId] ?: return
        val cur = state.value
        if (cur.none { it.user.user_id == userId }) return
        setMembers(roomId, cur.filterNot { it.user.user_id == userId })
    }

    fun clearRoom(roomId: Int) {
        listsByRoom.remove(roomId)
        updatedAtByRoom.remove(roomId)
        lastFetchByRoom.remove(roomId)
        // Cancelling makes callers waiting in fetchMembers fail their await.
        fetchJobs.remove(roomId)?.cancel()
    }

    fun clearAll() {
        listsByRoom.clear()
        updatedAtByRoom.clear()
        lastFetchByRoom.clear()
        fetchJobs.values.forEach { it.cancel() }
        fetchJobs.clear()
    }

    suspend fun refreshMembers(roomId: Int, force: Boolean, minIntervalMs: Long): List<AudienceMemberDto> {
        return fetchMembers(roomId, force, minIntervalMs) { rid ->
            loginRetryJob(rid)
        }
    }

    suspend fun fetchMembers(
        roomId: Int,
        force: Boolean,
        minIntervalMs: Long,
        loader: suspend (Int) -> List<AudienceMemberDto>
    ): List<AudienceMemberDto> {
        if (roomId <= 0) return emptyList()
        val current = getMembers(roomId)
        if (!force) {
            val last = updatedAtByRoom[roomId]
            // Example: minIntervalMs 5000 with an update 3000 ms ago returns the cache; a negative
            // interval counts as 0.
            if (last != null && SystemClock.elapsedRealtime() - last <= max(0L, minIntervalMs)) {
                return current
            }
        }
        var job: CompletableDeferred<List<AudienceMemberDto>>? = null
        var created = false
        // The lookup and insert must happen together under the lock, or two callers could both
        // create and run a load.
        mutex.withLock {
            val existing = fetchJobs[roomId]
            if (existing != null) {
                job = existing
            } else {
                job = CompletableDeferred()
                fetchJobs[roomId] = job!!
                created = true
            }
        }
        val deferred = job ?: return current
        // Only the caller that created the job loads; the others wait for its result
        if (created) {
            try {
                // A loader exception skips the stores below, so the time stamps and the PendingMap
                // entry keep their old values.
                val list = loader(roomId)
                setMembers(roomId, list)
                lastFetchByRoom[roomId] = SystemClock.elapsedRealtime()
                PendingMap.entries.remove(roomId)
                deferred.complete(list)
            } catch (t: Throwable) {
                // On failure, waiters receive the existing non-empty list instead of the error;
                // only an empty cache makes them see the exception.
                val cached = getMembers(roomId)
                if (cached.isNotEmpty()) {
                    deferred.complete(cached)
                } else {
                    deferred.completeExceptionally(t)
                }
            } finally {
                mutex.withLock {
                    // Removes only its own job, because clearRoom may already have dropped it and
                    // another caller may have registered a newer one.
                    if (fetchJobs[roomId] === deferred) {
                        fetchJobs.remove(roomId)
                    }
                }
            }
        }
        // The creator and all waiters return the same list or rethrow the same failure.
        return deferred.await()
    }
}
