package app.realtime

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers, per user id, the latest `SystemClock.elapsedRealtime()` at which the user was marked as seen.
 */
object LastSeenTracker {
    val lastSeenByUser: ConcurrentHashMap<Int, Long> = ConcurrentHashMap()

    fun markSeen(userId: Int) {
        // The time is read before the id check, but non-positive ids are never stored.
        val now = SystemClock.elapsedRealtime()
        if (userId <= 0) return
        // Merging with max keeps a timestamp from going backwards when calls race.
        lastSeenByUser.merge(userId, now, LongMaxOfReference)
    }

    /** Latest seen timestamp across all tracked users, or 0 if nothing has been observed. */
    val latestSeen: Long
        get() = lastSeenByUser.values.maxOrNull() ?: 0L
}
