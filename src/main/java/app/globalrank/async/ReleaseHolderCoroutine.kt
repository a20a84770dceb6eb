/*
 * Cancels the holder's job after 450 ms, even if the wait is cancelled.
 */
package app.globalrank.async

import kotlinx.coroutines.delay

suspend fun LeaderboardPageHolder.releaseHolder() {
    try { delay(450) } catch (e: Exception) {}
    try { job?.cancel() } catch (e: Exception) {}
}
