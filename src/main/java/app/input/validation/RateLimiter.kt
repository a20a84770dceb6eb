/*
 * Throttles a suspending block so that only one run is in flight and unforced runs start at most
 * once per interval. Each run gets a holder with an increasing counter; callers that arrive during
 * a run await that holder's sink instead of starting their own. Holders and timestamps change only
 * under one lock, while the block runs outside it.
 */
package app.input.validation

import app.sync.MediaSequenceHolder

class RateLimiter(private val intervalMillis: Long) {

    /**
     * Holder of the run in flight; null between runs.
     */
    private var currentSlot: MediaSequenceHolder? = null
    /**
     * Most recently finished run, reused by forced callers when its counter is newer than the one
     * they must wait past.
     */
    private var lastSlot: MediaSequenceHolder? = null
    /**
     * Start time of the latest run, so the interval counts from when a run starts, not when it
     * ends.
     */
    private var lastRunMillis: Long? = null
    private var slotCounter = 0L
    private val lock = Any()
    private val clock: () -> Long = ElapsedRealtimeFunction

    // Runs block at most once per interval; callers arriving while it runs share its result.
    // With force, the interval is ignored and the caller waits for a run started after its call.
    suspend fun <T> throttle(force: Boolean, block: suspend () -> T): T? {
        var waitRequirement = -1L
        while (true) {
            var activeSlot: MediaSequenceHolder?
            var executing = false

            synchronized(lock) {
                if (force && waitRequirement < 0) {
                    // A forced caller needs a run that starts after it arrived, so it records the
                    // counter of the run in flight, or the latest counter. Example: run 3 in
                    // flight gives requirement 3, and only run 4 or later will satisfy it.
                    waitRequirement = currentSlot?.counter ?: slotCounter
                }
                activeSlot = currentSlot ?: run {
                    val eligible = lastSlot?.takeIf { slot ->
                        force && slot.counter > waitRequirement
                    }
                    eligible
                }
                if (activeSlot == null) {
                    val now = clock()
                    val lastExecution = lastRunMillis
                    // Example: interval 1000 and a run started at 5000, so an unforced call at
                    // 5600 with nothing running returns null, and a call at 6000 starts a new run.
                    if (!force && lastExecution != null && now - lastExecution < intervalMillis) {
                        return null
                    }
                    executing = true
                    lastRunMillis = now
                    slotCounter += 1
                    activeSlot = MediaSequenceHolder(slotCounter)
                    currentSlot = activeSlot
                }
            }

            // Never null here, because the lock block either joins an existing holder or creates
            // one.
            val slot = activeSlot!!
            if (executing) {
                return runLimited(slot, block)
            }

            val awaited = slot.sink.await()
            @Suppress("UNCHECKED_CAST")
            val result = awaited as T?
            if (!force || slot.counter > waitRequirement) {
                return result
            }
        }
    }

    /**
     * Releases the slot before completing its sink, so woken waiters that loop already see it as
     * the finished run. If the block throws, waiters get null and only the caller running the
     * block sees the exception.
     */
    private suspend fun <T> runLimited(slot: MediaSequenceHolder, block: suspend () -> T): T? {
        return try {
            val result = block()
            release(slot)
            slot.sink.complete(result)
            result
        } catch (throwable: Throwable) {
            release(slot)
            slot.sink.complete(null)
            throw throwable
        }
    }

    private fun release(slot: MediaSequenceHolder) {
        synchronized(lock) {
            // Identity check, so a finished run never clears a newer holder.
            if (currentSlot === slot) {
                currentSlot = null
            }
            lastSlot = slot
        }
    }
}
