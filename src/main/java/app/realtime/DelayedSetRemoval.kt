/*
 * Retries a check on the user's notification time and removes their lastNotifiedAt entry when it
 * never completes.
 */
package app.realtime

import app.tasks6.retryCheck
import app.util3.ViewFinder

internal suspend fun delayedSetRemoval(userId: Int, expectedLastNotifiedAt: Int) {
    val completed = ViewFinder.retry(attempts = 2, delayMs = 500L, action = retryCheck(userId, expectedLastNotifiedAt, 1))
    if (!completed) {
        ChatRealtime.lastNotifiedAt.remove(userId)
    }
}
