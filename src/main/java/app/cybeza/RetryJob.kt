/*
 * run evicts the cached room for userId and swallows any thrown exception.
 */
package app.cybeza

import app.voice.room.LantaRenStateCache

class RetryJob(
    private val userId: Int
) {
    suspend fun run() {
        // Errors are ignored
        runCatching { LantaRenStateCache.evictRoom(userId) }
    }
}
