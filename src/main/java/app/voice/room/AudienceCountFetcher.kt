/*
 * Polls the audience count of one room: one fetch at once, then one every 20 seconds, each result
 * passed to the callback, until the scope stops being active or the calling coroutine is
 * cancelled.
 */
package app.voice.room

import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class AudienceCountFetcher(
    private val scope: CoroutineScope,
    private val roomId: Int,
    private val callback: (Int) -> Unit
) {
    suspend fun run() {
        if (!scope.isActive) return
        fetchOnce()
        while (true) {
            delay(20_000)
            if (!scope.isActive) break
            fetchOnce()
        }
    }

    private suspend fun fetchOnce() {
        try {
            val dto = ApiClient.lantaRenApi.getAudienceCount(roomId)
            callback(dto.current_audience)
        } catch (e: Exception) {
            // Ignore the failure; the next poll tries again.
        }
    }
}
