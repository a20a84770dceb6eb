package cache

import android.os.SystemClock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Shares one request per key among concurrent callers: a caller that finds a request for its key
 * running awaits it, and one whose threshold is at or before the end of the last finished request
 * takes that result. The results of at most [maxEntries] keys are kept, the oldest dropped first.
 */
class RequestCoalescer<K, V>(private val maxEntries: Int) {
    private class Entry<V>(val result: CompletableDeferred<V>) {
        var finishedAtMs: Long = -1L
    }

    private val mutex = Mutex()
    private val entries = LinkedHashMap<K, Entry<V>>()

    /**
     * [notBeforeMs] is on the SystemClock.elapsedRealtime clock: a finished result is reused when it
     * ended at that time or later, otherwise [block] runs again.
     */
    suspend fun fetch(key: K, notBeforeMs: Long, block: suspend () -> V): V {
        var owner = false
        val entry = mutex.withLock {
            val existing = entries[key]
            if (existing != null && (!existing.result.isCompleted || existing.finishedAtMs >= notBeforeMs)) {
                existing
            } else {
                owner = true
                Entry<V>(CompletableDeferred()).also { created ->
                    entries.remove(key)
                    entries[key] = created
                    while (entries.size > maxEntries) entries.remove(entries.keys.first())
                }
            }
        }
        if (!owner) return entry.result.await()
        try {
            val value = block()
            entry.finishedAtMs = SystemClock.elapsedRealtime()
            entry.result.complete(value)
            return value
        } catch (e: Throwable) {
            // A failure is handed to the callers waiting now and not kept for later ones.
            mutex.withLock { if (entries[key] === entry) entries.remove(key) }
            entry.result.completeExceptionally(e)
            throw e
        }
    }
}
