/*
 * Gathers user ids from schedule into a lock-guarded ordered queue and runs at most one flush
 * coroutine at a time. That coroutine waits 40 ms, then drains the queue in chunks of up to 60.
 * Each chunk goes into the shared pending set and is fetched on the IO dispatcher, with results
 * passed to the cache and onLoaded. An id is skipped if it is already pending or queued, or, at
 * normal priority, already cached.
 */
package app.cybeza

import androidx.lifecycle.LifecycleCoroutineScope
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import app.voice.room.LantaRenProvider
import app.voice.room.LantaRenSetterAdapter
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coalesces many cheap [schedule] calls into a few batched fetches.
 */
class PrefetchScheduler(
    private val scope: LifecycleCoroutineScope,
    private val pageSizeProvider: LantaRenProvider,
    private val windowSizeProvider: LantaRenProvider,
    private val cache: ConcurrentHashMap<Int, AudienceUserProfileDto>,
    private val pending: MutableSet<Int>,
    private val fetchLimitProvider: LantaRenProvider,
    private val keySetProvider: LantaRenProvider,
    private val onLoaded: LantaRenSetterAdapter,
) {
    /**
     * Guards queue and flushJob, and is held both by schedule and by the batch-taking step in
     * drainQueue.
     */
    private val lock = Any()
    private val queue = LinkedHashSet<Int>()
    private var flushJob: Job? = null

    /**
     * Ids of zero or below are dropped, and high priority skips only the cache check, not the
     * pending or queued checks.
     */
    fun schedule(userId: Int, isHighPriority: Boolean) {
        if (userId <= 0) return
        synchronized(lock) {
            if (!isHighPriority && cache.containsKey(userId)) return
            if (pending.contains(userId)) return
            if (!queue.add(userId)) return
            // An active flush picks up this id in its loop, so no second job is started.
            val running = flushJob?.isActive == true
            if (running) return
            flushJob = scope.launch {
                // Short debounce so that calls arriving together share one batch
                delay(40L)
                drainQueue()
            }
        }
    }

    private suspend fun drainQueue() {
        val pageSize = pageSizeProvider() as Int
        val windowSize = windowSizeProvider() as Int
        while (true) {
            val batch = synchronized(lock) {
                if (queue.isEmpty()) {
                    // Cleared under the lock, so a later schedule sees no job and starts a fresh
                    // one.
                    flushJob = null
                    return
                }
                // At most 60 ids per batch
                val take = queue.take(60)
                queue.removeAll(take.toSet())
                take
            }
            if (pageSize <= 0 || windowSize <= 0 || batch.isEmpty()) continue
            pending.addAll(batch)
            withContext(Dispatchers.IO) {
                fetchUserProfilesCoroutine(
                    roomId = pageSize,
                    anchorId = windowSize,
                    userIds = batch.toMutableList(),
                    pendingIds = pending,
                    profileCache = cache,
                    selfUserId = fetchLimitProvider() as Int?,
                    followedIds = keySetProvider() as Set<Int>,
                    onBatchReady = { onLoaded(it) },
                )
            }
        }
    }
}
