/*
 * Appends up to 50 log entries older than beforeId and saves the returned cursor for the next
 * page.
 */
package app.live.room

import app.network.ApiClient
import java.util.concurrent.CancellationException

internal suspend fun RoomLogFragment.fetchOlderRoomLogs(beforeId: Long) {
    try {
        val response = ApiClient.api.getRoomLogs(roomId = sessionId, beforeId = beforeId, limit = 50)
        logItems.addAll(response.items)
        nextCursor = response.next_before_id
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (_: Exception) {
        // A failed page leaves items, cursor and list untouched.
        return
    }
    updateLogList()
}
