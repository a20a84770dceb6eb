/*
 * Tracks background leave requests per room and user so that a later entry can wait for them to
 * finish. prefetch records a token under lock and starts the leave call on an IO scope, while
 * runForRoom waits on one user's tokens for a bounded time. Both paths first prune tokens that are
 * completed or older than the TTL. A finished call completes its own token and removes it.
 */
package app.cybeza

import android.os.SystemClock
import kotlinx.coroutines.launch
import app.network.ApiClient

object PreflightCache {

    private const val PREFETCH_RACE_TIMEOUT_MS = 2000L
    internal const val PREFETCH_TOKEN_TTL_MS = 10_000L

    private val lock = Any()
    private val cache = LinkedHashMap<PendingLeaveKey, PendingLeaveToken>()

    /**
     * SupervisorJob keeps one failed leave coroutine from cancelling the others launched on this
     * scope.
     */
    private val scope: kotlinx.coroutines.CoroutineScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)

    suspend fun runForRoomWithin(userId: Int, timeoutMs: Long) {
        if (userId <= 0) return
        val pending: List<PendingLeaveToken> = synchronized(lock) {
            val now = SystemClock.elapsedRealtime()
            val map = cache
            // Drop finished or expired tokens before looking up.
            map.entries.removeAll(StaleEntryFilter(now, cache))
            map.values.filter { it.userId == userId }
        }
        if (pending.isEmpty()) return
        // The timeout bounds the whole loop, not each token. On expiry the method returns normally
        // and gives no sign of which tokens were still pending.
        kotlinx.coroutines.withTimeoutOrNull(timeoutMs) {
            for (token in pending) {
                token.completion.await()
            }
        }
    }

    suspend fun runForRoom(userId: Int) {
        runForRoomWithin(userId, PREFETCH_RACE_TIMEOUT_MS)
    }

    fun prefetch(roomId: Int, userId: Int) {
        if (roomId <= 0 || userId <= 0) return
        var token: PendingLeaveToken? = null
        synchronized(lock) {
            val now = SystemClock.elapsedRealtime()
            val map = cache
            map.entries.removeAll(StaleEntryFilter(now, cache))
            val key = PendingLeaveKey(roomId, userId)
            // An unexpired, unfinished token for the same room and user makes a repeat prefetch a
            // no-op. Returning from inside the inline synchronized block still releases the lock.
            if (map[key] != null) return
            PendingLeaveToken(
                roomId,
                userId,
                now,
                kotlinx.coroutines.CompletableDeferred<Any?>(),
            ).also {
                token = it
                map[key] = it
            }
        }
        val safeToken = token ?: return
        scope.launch {
            try {
                // runCatching swallows API failures, and finally also runs on cancellation, so
                // waiters are always released.
                runCatching { ApiClient.lantaRenApi().leaveLantaRen(roomId, userId) }
            } finally {
                synchronized(lock) {
                    safeToken.completion.complete(null)
                    // The two-argument remove drops the entry only if it still maps to this token,
                    // so a newer token stored under the same key after TTL pruning survives.
                    cache.remove(PendingLeaveKey(roomId, userId), safeToken)
                }
            }
        }
    }
}
